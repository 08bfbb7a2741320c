/*
 * Holds a server's location tag (data center, room, row, rack and a major.minor slot number), its
 * hardware and OS type codes, an update time, an IPv4 address and a 20-byte OEM string, and
 * converts them to and from a fixed 42-byte record. toRaw stamps the current time into date before
 * packing, and fromRaw reads the same offsets back. toFile and fromFile wrap that record in a
 * one-byte length prefix. Type codes are read as unsigned bytes and index the static name tables,
 * and the display methods fall back to the bare number or an empty string when a code lies past
 * the end of its table.
 */
package com.velvera.ipmi.loc;

import com.velvera.ipmi.ByteUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class TagLoc {

	///////////////////////////////////////////////////////////
	// TagLoc Class
	///////////////////////////////////////////////////////////	
	public static byte TAGLOC_ID = (byte)0x80; // TagLoc ID
	
    /* Define Motherboard Type*/
	public static String[] MB_TYPE={"unspecified","MB_X9_UP","MB_X9_DP","MB_X9_MP","MB_X8_UP","MB_X8_DP",
						"MB_X8_MP","MB_X7_UP","MB_X7_DP","MB_X7_MP","MB_A+_UP","MB_A+_DP",
						"MB_A+_MP","MB_B9_UP","MB_B9_DP","MB_B9_MP","MB_B8_UP","MB_B8_DP",
						"MB_B8_MP","MB_B7_UP","MB_B7_DP","MB_B7_MP"};
	
    /* Define Chassis Type */	
	public static String[] CHASSIS_TYPE={"unspecified","1U","2U","3U","4U","5U","6U","7U","Tower",
						"MidTower","MicroCloud","1U-Twin","2U-Twin","2U-Twin2","2U-Twin3",
						"SuperBlade","CMM","SBB","DSS","GPU Integrated"};
	
    /* Define Power Type */	
	public static String[] POWER_TYPE={	"unspecified","PWS-1K01-1R","PWS-1K22-1R","PWS-1K21P-1R","PWS-1K25P-PQ","PWS-1K41P-1R",
	"PWS-1K41F-1R","PWS-1K62P-1R","PWS-1K81P-1R","PWS-0020","PWS-0043","PWS-0043-20","PWS-201-1H","PWS-202-1H","PWS-0019",
	"PWS-0021","PWS-0055","PWS-281-1H","PWS-0054","PWS-333-1H","PWS-333-1H20","PWS-0042-20","PWS-0042-24","PWS-351-1H","PWS-361-1H",
	"PWS-361-1H20","PWS-0036","PWS-0064","PWS-401-1R","PWS-406P-1R","PWS-0061","PWS-0053","PWS-0053-20","PWS-451-1R","PWS-0048","PWS-501P-1R",
	"PWS-503P-1R","PWS-504P-1R","PWS-521-1H","PWS-521-1H20","PWS-0057","PWS-561-1H","PWS-561-1H20","PWS-562-1H","PWS-562-1H20","PWS-563-1H",	
	"PWS-563-1H20","PWS-601-1H","PWS-605P-1H","PWS-651-1R","PWS-702A-1R","PWS-703P-1R","PWS-704P-1R","PWS-707-1S","PWS-781-1S","PWS-711-1R",
	"PWS-721P-1R","PWS-741P-1R","PWS-1K11P-1R","PWS-920P-1R","PWS-981-1S"};
	
    /*  Define Operation System type  */
	public static String[] OS_TYPE={"unspecified","Microsoft Windows","Linux","Solaris","BSD","IBM OS/2","Mac OS","Other"};
	
	
	
	//////////////////////////////
	// Key Field
	//////////////////////////////
	public int dataCenter;						// Data center ID(Identify all data center).
	public int room;							// Room ID.
	public int row;								// Row ID(Identify all rows in the room).
	public int rack;							// Rack ID(Identify all racks in a row).
	
	/**
	 * Stored as signed bytes; every display path goes through unsignedByte, so 0x80-0xFF print as
	 * 128-255 rather than as negative numbers.
	 */
	public byte majorNumber;					// Major serial number in the rack.
	public byte minorNumber;					// Minor serial number of major number
	
	/**
	 * Each code is an index into its matching table (MB_TYPE, CHASSIS_TYPE, POWER_TYPE, OS_TYPE),
	 * where 0 means "unspecified".
	 */
	public byte mbType;							// Indicate motherboard type	
	public byte chassisType;					// Indicate chassis type
	public byte powerType;						// Indicate power supply unit type
	public byte osType;							// Indicate OS type
	/**
	 * Overwritten with the current time by every toRaw call, so a time loaded by fromRaw lasts
	 * only until the next serialization.
	 */
	public byte[] date = new byte[4];							// Update date time in UNIX data type
	public byte[] reserveIP = new byte[4];					// Reserve for in-band IPMI IP address.	
	/**
	 * toRaw and fromRaw copy oemString.length bytes at offset 22, so the array must stay 20 bytes
	 * long for the record to stay 42 bytes; setOEMString keeps it at 20.
	 */
	public byte[] oemString = new byte[20];				// OEM string
	
	

	/**
	 * Set only when fromRaw parses the whole record; toRaw does not update it.
	 */
	public byte[] raw;									// raw data of TagLoc

	public TagLoc()
	{
	}
						
    /**
     * Reads the first four dot-separated tokens into reserveIP. Fewer than four throws, extra
     * tokens are ignored, and octets parsed before a failure stay written.
     */
    public void setIP(String ip) throws Exception			// Set IP address
	{
		//IP format example : 192.168.220.200
		StringTokenizer st = new StringTokenizer(ip,".");
		for (int i=0;i<4;i++)
		{
			if(!st.hasMoreTokens())
			{
				throw new Exception("IP format error!");
			}
			// Integer.parseInt rejects non-numeric tokens; the byte cast keeps only the low 8
			// bits, so 200 is stored as -56 and 256 would become 0.
			reserveIP[i] = (byte)Integer.parseInt(st.nextToken());
		}
		
	}

	public String  getIPString() {
		String ip = "";
		// Masking with 0xFF undoes the signed storage: a stored -56 prints as 200, so octets 0-255
		// set through setIP read back unchanged.
		ip = ((int)reserveIP[0]&0xFF) + "."+((int)reserveIP[1]&0xFF) + "."+((int)reserveIP[2]&0xFF) + "."+((int)reserveIP[3]&0xFF);
		
		return ip;
	}	
	
	public byte[] toRaw()
	{
		
		
		// 42 bytes: four 2-byte IDs (0-7), major and minor numbers (8-9), four type codes (10-13),
		// date (14-17), IP (18-21) and the OEM string (22-41).
		byte[] data = new byte[42];
			
		byte[] dataCenterBytes = new byte[2];
		ByteUtility.intTo2Bytes(dataCenterBytes, 0, dataCenter);
		byte[] roomBytes = new byte[2];
		ByteUtility.intTo2Bytes(roomBytes, 0, room);
		byte[] rowBytes = new byte[2];
		ByteUtility.intTo2Bytes(rowBytes, 0, row);
		byte[] rackBytes = new byte[2];								
		ByteUtility.intTo2Bytes(rackBytes, 0, rack);	
		
		data[0] = dataCenterBytes[0];
		data[1] = dataCenterBytes[1];
		data[2] = roomBytes[0];
		data[3] = roomBytes[1];
		data[4] = rowBytes[0];
		data[5] = rowBytes[1];
		data[6] = rackBytes[0];
		data[7] = rackBytes[1];	
		
		data[8] = majorNumber;
		data[9] = minorNumber;
		
		data[10] = mbType;	
		data[11] = chassisType;			
		data[12] = powerType;				
		data[13] = osType;				
		
		// Refreshes date first, so the record always carries the time of this call, never a time
		// loaded earlier by fromRaw or set by hand.
		setCurrentDateTime();
						
		data[14] = date[0];
		data[15] = date[1];
		data[16] = date[2];
		data[17] = date[3];
			
		data[18]=reserveIP[0];
		data[19]=reserveIP[1];
		data[20]=reserveIP[2];
		data[21]=reserveIP[3];		
		
		System.arraycopy(oemString, 0, data, 22,oemString.length);
		
		return data;
	}
	
	public void fromRaw(byte[] raw)
	{		
		// Any exception, such as raw being shorter than 42 bytes, is caught and dropped: fields
		// parsed before the failure keep their new values, while later fields and this.raw keep
		// their old ones.
		try
		{
			int index=0;		
			// Offsets mirror toRaw exactly; changing one layout without the other breaks
			// round-tripping.
			dataCenter = ByteUtility.twoBytesToInt(ByteUtility.getBytes(raw, index, 2));
			index += 2;
			room = ByteUtility.twoBytesToInt(ByteUtility.getBytes(raw, index, 2));
			index += 2;
			row = ByteUtility.twoBytesToInt(ByteUtility.getBytes(raw, index, 2));
			index += 2;
			rack = ByteUtility.twoBytesToInt(ByteUtility.getBytes(raw, index, 2));
			index += 2;
			
			majorNumber = raw[index]; 
			index++;
			minorNumber = raw[index];
			index++;
			
			mbType = raw[index];
			index++;
			chassisType = raw[index];
			index++;
			powerType = raw[index];
			index++;
			osType = raw[index];
			index++;
			
			date[0] = raw[index];
			index++;
			date[1] = raw[index];
			index++;
			date[2] = raw[index];
			index++;
			date[3] = raw[index];
			index++;
			
			reserveIP[0] = raw[index];
			index++;
			reserveIP[1] = raw[index];
			index++;
			reserveIP[2] = raw[index];
			index++;
			reserveIP[3] = raw[index];
			index++;
			
			// Copies the 20 OEM bytes from offset 22, so a raw of 22 to 41 bytes fails at this
			// step.
			System.arraycopy(raw, index, oemString, 0, oemString.length);
			index += oemString.length;
			
			this.raw = raw;
			
		}catch(Exception ex){
			
		}
	}
		
	/**
	 * Debug dump: IDs in decimal, byte fields as unsigned numbers, and date, IP, OEM string and
	 * raw as hex.
	 */
	public String toString()
	{
		String str="";
		str += "dataCenter    = "+dataCenter+"\n";
		str += "room          = "+room+"\n";
		str += "row           = "+row+"\n";
		str += "rack          = "+rack+"\n";
				
		str += "majorNumber   = "+unsignedByte(majorNumber)+"\n";
		str += "minorNumber   = "+unsignedByte(minorNumber)+"\n";
		
		str += "mbType        = "+unsignedByte(mbType)+"\n";
		str += "chassisType   = "+unsignedByte(chassisType)+"\n";
		str += "powerType     = "+unsignedByte(powerType)+"\n";
		str += "osType        = "+unsignedByte(osType)+"\n";
		str += "date          = "+ByteUtility.bytesToHex(date)+"\n";
		str += "ip            = "+ByteUtility.bytesToHex(reserveIP)+"\n";
		str += "iDString      = "+ByteUtility.bytesToHex(oemString)+"\n";
		str += "raw           = "+ByteUtility.bytesToHex(raw)+"\n";
		
		
		return str;
	}
	
	public String toShortFormatedString()
	{
		String str="";
		
		// For example, IDs 1, 2, 3, 4, slot 5 and chassis code 1 give "DC: 1 |Room: 2 |Row: 3
		// |Rack: 4 |Num: 5 |Type: 1U".
		str = String.format("DC:%2d |Room:%2d |Row:%2d |Rack:%2d |Num:%s |Type: %s",dataCenter,room,row,rack,getNumberString(),getChassisTypeString());
		str += "\n-----------------------------------------------------------\n";
		str += "OS          | "+getOSTypeString()+"\n";		
		// new String decodes with the platform charset, and the zero padding left by setOEMString
		// becomes part of the text.
		str += "OEM String  | "+(new String(oemString)+"\n");
		str += "Update Time | "+getDateTimeString();
		return str;
	}
	
	public String getNumberString()
	{
		String number = "";
		// A zero minor number is left out: major 3 with minor 0 gives " 3", and major 3 with minor
		// 2 gives " 3.2".
		if (minorNumber != 0)
			number = String.format("%2d.%d",  unsignedByte(majorNumber) , unsignedByte(minorNumber));
		else
			number = String.format("%2d", unsignedByte(majorNumber));
		
		return number;
	}
	
	public String toFormatedString()
	{
		// Two columns padded to 15 and 6 characters; longer values, such as the time string, widen
		// their row instead of being cut.
		String formatTemplate = " %-15s | %-6s \n";
		StringBuffer formatedString = new StringBuffer();
		
		formatedString.append(String.format(formatTemplate,"Tag Field", "ID"));
		formatedString.append(String.format(formatTemplate,"---------------", "------"));
		formatedString.append(String.format(formatTemplate,"Data Center", dataCenter));
		formatedString.append(String.format(formatTemplate,"Room", room));
		formatedString.append(String.format(formatTemplate,"Row", row));
		formatedString.append(String.format(formatTemplate,"Rack", rack));
		formatedString.append(String.format(formatTemplate,"Number major", unsignedByte(majorNumber)));
		formatedString.append(String.format(formatTemplate,"Number minor", unsignedByte(minorNumber)));
		
		
		// Codes inside the table show as "number (name)", for example chassis 1 as "1 (1U)"; codes
		// past the end show only the number.
		if (unsignedByte(mbType) < MB_TYPE.length)
			formatedString.append(String.format(formatTemplate,"MB Type", unsignedByte(mbType)+" ("+MB_TYPE[unsignedByte(mbType)]+")" ));
		else
			formatedString.append(String.format(formatTemplate,"MB Type", unsignedByte(mbType) ));
		
		if (unsignedByte(chassisType) < CHASSIS_TYPE.length)
			formatedString.append(String.format(formatTemplate,"Chassis Type", unsignedByte(chassisType)+" ("+CHASSIS_TYPE[unsignedByte(chassisType)]+")" ));
		else
			formatedString.append(String.format(formatTemplate,"Chassis Type", unsignedByte(chassisType)));
		
		if (unsignedByte(powerType) < POWER_TYPE.length)
			formatedString.append(String.format(formatTemplate,"Power Type", unsignedByte(powerType)+" ("+POWER_TYPE[unsignedByte(powerType)]+")" ));
		else
			formatedString.append(String.format(formatTemplate,"Power Type", unsignedByte(powerType)));
		
		if (unsignedByte(osType) < OS_TYPE.length)
			formatedString.append(String.format(formatTemplate,"OS Type", unsignedByte(osType)+" ("+OS_TYPE[unsignedByte(osType)]+")" ));
		else
			formatedString.append(String.format(formatTemplate,"OS Type", unsignedByte(osType)));
		
		formatedString.append(String.format(formatTemplate,"Update Time", getDateTimeString() ));
		formatedString.append(String.format(formatTemplate,"OEM String", (new String(oemString))));			
		formatedString.append(String.format(formatTemplate,"IP (Runtime)", getIPString() ));
		
		
		return formatedString.toString();		
		
	}
	
	/**
	 * Returns an empty string for a code past the end of MB_TYPE; the three getters below follow
	 * the same rule for their own tables.
	 */
	public String getMBTypeString()
    {
		if (unsignedByte(mbType) < MB_TYPE.length)
			return MB_TYPE[unsignedByte(mbType) ];
		else
			return "";
	}

	public String getChassisTypeString()
    {
		if (unsignedByte(chassisType) < CHASSIS_TYPE.length)
			return CHASSIS_TYPE[unsignedByte(chassisType)];
		else
			return "";
	}

	public String getPowerTypeString()
    {
		if (unsignedByte(powerType) < POWER_TYPE.length)
			return POWER_TYPE[unsignedByte(powerType)];
		else
			return "";
	}

	public String getOSTypeString()
    {
		if (unsignedByte(osType) < OS_TYPE.length)
			return OS_TYPE[unsignedByte(osType)];
		else
			return "";
	}
   
	public void setOEMString(String aString)
	{
		// Encoded with the platform default charset; results longer than 20 bytes are cut after
		// byte 20, and shorter ones are zero-padded in the new array.
		byte[] byteArray = aString.getBytes();
		oemString = new byte[20];
		if (byteArray.length > 20)
			System.arraycopy(byteArray, 0, oemString, 0, 20);
		else
			System.arraycopy(byteArray, 0, oemString, 0, byteArray.length);
	}
	
	public void setCurrentDateTime()
	{
	    Calendar c = Calendar.getInstance();
	    long time = c.getTime().getTime();
	    // Converts milliseconds to whole UNIX seconds and drops the remainder, so 5,999 ms becomes
	    // 5 s.
	    time = time/1000;
	    ByteUtility.longTo4Bytes(date, 0, time);
	    
	}

	public String getDateTimeString()
	{
		// date holds UNIX seconds, least significant byte first
		long timeStamp = ByteUtility.fourBytesToLongByLSBFirst(this.date);
        SimpleDateFormat f=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Converts back to milliseconds as a long; the formatter renders the time in the JVM's
        // default time zone.
        long k = timeStamp * 1000;
        Date d = new Date(k);
        String dateString = f.format(d);
        
        return dateString;
	}
		
	
	public int unsignedByte(byte value) 
	{
		// Widens to int and masks off the sign: (byte)0xC8, which is -56, returns 200.
		return ( value & 0xFF );
	}
	
	/**
	 * Creates or truncates filename and writes a one-byte length followed by the 42-byte record.
	 */
	public void toFile(String filename) throws IOException, FileNotFoundException
	{
		File f = new File(filename);
		FileOutputStream fos= null;
		DataOutputStream dos=null;
		
		try {
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException ex) {
			throw ex;
		}
				
		
		dos = new DataOutputStream(fos);		
		
		try {				
			dos.writeByte(toRaw().length);
			// toRaw runs again here and stamps date again, so the saved time comes from this
			// second call; both calls yield 42 bytes, which matches the length byte.
			dos.write(toRaw());
			dos.close();
			fos.close();
			
		} catch (IOException ex) {
			throw ex;
		}
	}
	
	public void fromFile(String filename) throws IOException, FileNotFoundException
	{
		File f = new File(filename);
		
		FileInputStream fis = null;
		DataInputStream dis = null;
		try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException ex) {
			throw ex;
		}
				
		
		dis = new DataInputStream(fis);		
		
		try {				
			// Expects the layout toFile writes: a length byte, then that many record bytes, which
			// are passed to fromRaw.
			byte length = dis.readByte();
			byte[] raw = new byte[length];
			dis.read(raw);
			fromRaw(raw);
			dis.close();
			fis.close();
			
		} catch (IOException ex) {
			throw ex;
		}
	}
	
	
	

}
