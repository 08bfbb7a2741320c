/*
 * Collects the system event logs of the blades behind a chassis manager and writes them as
 * comma-separated rows to the file named by the first parameter. runCommand first asks the chassis
 * for each blade's IP, bridged over IPMB on the blade's channel. It then opens a separate LAN
 * session to each blade that answered, using the shell's own user name and password, reads its
 * SDRs and SEL, and formats one row per SEL entry. Blades whose IP lookup or log read throws are
 * skipped silently, so the file holds only blades that answered.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ipmi.SessionControllerFactory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class OEMBladeAllSELCommand extends SuperBladeCommand
{
	String filename;
	
	@Override public boolean preValidate() 
	{
		// With no parameters the command stops before runCommand; otherwise only the first
		// parameter is used, as the output file name.
		if (this.parameters == null)
		{
			MOut.G(this).println("Please specify filename");
			return false;
		}	   

		this.filename = this.parameters[0];
		return true;
	}
	
	@Override public void runCommand() throws Exception 
	{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
		// Byte 8 of the system GUID read from the chassis IP is used as the blade count. Blades
		// are addressed by 1-based index, so a count of 10 queries indexes 1 to 10.
		int bladeSize = guid[8];
		
		String[] bladeIPs = new String[bladeSize];
		
		MOut.G(this).println("Getting Blade IP ...");
		for (int i = 0; i < bladeSize; i++)
		{
			String ip = null;
			// A failed lookup leaves the slot null, which the second loop uses to skip that blade.
			try
			{
				ip = this.showSIMBLIP((byte)(i + 1));
				bladeIPs[i] = ip;
			}
			catch (Exception ex)
			{
			}
			
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException ex)
			{
			}
		}
		
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < bladeSize; i++)
		{
			if (bladeIPs[i] != null)
			{
				try
				{
					String bladeSEL = this.getBladeSEL(
							(byte)(i + 1), bladeIPs[i], this.config.getUserName(), this.config.getPassword());
					
					sb.append(bladeSEL);
					
					// The buffer accumulates every blade so far, and FileWriter truncates, so each
					// call rewrites the whole file. If a later blade fails, the rows already
					// gathered stay on disk.
					this.saveSELtoFile(this.filename, sb.toString());
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	public void saveSELtoFile(String filename, String sel) throws Exception
	{
		FileWriter fw = new FileWriter(filename);
		BufferedWriter bw = new BufferedWriter(fw);

		bw.write(sel);
		bw.close();
		fw.close();
	}
	
	public String getBladeSEL(byte bladeIndex, String bladeIP, String ID, String PW) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(bladeIP);
		config.setUserName(ID);
		config.setPassword(PW);		
		// administrator privilege level
		config.setPrivilege((byte)4);	
		
		IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(null);
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		
		// A null controller means no session could be opened for this blade; the exception makes
		// runCommand skip it.
		ISessionController sessionController = SessionControllerFactory
				.createSessionController(config, ipmiSELCommand);
		if (null == sessionController)
		{
			throw new IPMIException("Cannot create session");
		}
		
		// The SEL command's interface, read after the session is created, is shared so the SDR and
		// OEM commands use the same session.
		ipmiSDRCommand.setIPMIInterface(ipmiSELCommand.getIPMIInterface());
		ipmiOEMCommand.setIPMIInterface(ipmiSELCommand.getIPMIInterface());
		
		try 
		{
			byte[] productID = ipmiOEMCommand.getProductID();
			
			if (productID == null)
			{
				// A blade with no product ID gets a two-byte zero array, so the event text lookup
				// below still receives a value.
				productID = new byte[2];
			}
			
			MOut.G(this).println("Getting Blade " + bladeIndex + "(" + bladeIP + ") SDR/SEL ...");
			
			SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
			// The SDRs are read before the SEL. The loop below then looks up sensor names and
			// readings in SDRRecord's static maps, keyed by the sensor number as a decimal string,
			// for example key "163" for sensor 0xA3.
			ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
			
			SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
			ArrayList list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
			
			int count = 0;
			
			if (list.size() == 0)
			{
				return "";
			}
			
			Iterator iter = list.iterator();
			while (iter.hasNext())
			{
				SELRecord item = (SELRecord)iter.next();
				ArrayList<String[]> arraylist = new ArrayList<String[]>();
				
				// Each row holds: Blade n, the 1-based entry number, time stamp, sensor type,
				// sensor label, event text, and for threshold events a reading.
				sb.append("Blade " + bladeIndex);
				sb.append("," + (count + 1));
				
				// Time stamp
				sb.append("," + ByteUtility.fourByteToDate(item.getTimeStamp()));
				// Sensor Type
				sb.append("," + GlobalDefine.getSensorType(item.getSensorType() & 0xff));
				
				// Debug
				if (this.parameters != null && this.parameters.length >= 1 && this.parameters[0].equals("-v"))
				{
					System.out.println(item.toString());
				}
				
				// Sensor types 0xc1-0xc5 are labelled by type name and sensor number
				if ((item.getSensorType() & 0xff) >= 0xc1 && (item.getSensorType() & 0xff) <= 0xc5)
				{
					// This branch appends the label as its own field, like the sensor name in the
					// other branch.
					sb.append("," + GlobalDefine.getSensorType(item.getSensorType() & 0xff) + " " + (byte)(item.getSensorNumber() & 0xff));
				}
				else
				{
					// Sensor Name
					Object sensorName = SDRRecord.sensorNumberToSensorName.get(""+ (item.getSensorNumber() & 0xff));
					if (sensorName != null)
					{
						sb.append("," + sensorName.toString());
					}
					else
					{
						sb.append("," );
					}
				}
				
				String reading = "";
				// Sensor Reading for threshold events; a sensor with no SDR gets no reading text
				SDRRecord sdr = SDRRecord.sensorNumberToSDRRecord.get(""+ (item.getSensorNumber() & 0xff));
				if (item.getEventType() == 1 && sdr != null)
				{
					double d_reading = 0, d_threshold = 0;
					
					item.getEventData1();
					
					// Threshold events carry the raw reading in event data 2 and the threshold in
					// event data 3, converted through the sensor's SDR.
					d_reading = sdr
					.calSensorReading(item.getEventData2() & 0xff);
					d_threshold = sdr.
					calSensorReading(item.getEventData3() & 0xff);
					
					// Only sensor types 4, 2 and 1 get reading text: fan RPM truncated to an
					// integer, or volts or degrees C to two decimals. Other threshold sensors get
					// none.
					if (item.getSensorType() == 4)
					{
						reading += ",Reading = " + (int)d_reading + " RPM" +
						" (Threshold = " + (int)d_threshold + " RPM)";
					}
					else if (item.getSensorType() == 2)
					{
						reading += ",Reading = " + String.format("%3.2f", d_reading) + " V" +
						" (Threshold = " + String.format("%3.2f", d_threshold) + " V)";
					}
					else if (item.getSensorType() == 1)
					{
						reading += ",Reading = " + String.format("%3.2f", d_reading) + " C" +
						" (Threshold = " + String.format("%3.2f", d_threshold) + " C)";	
					}
				}
				
				// Event direction and type are OR-ed into one byte for the description lookup,
				// passed with the raw event data and product ID. Any reading text follows as the
				// last field.
				sb.append("," + GlobalDefine.getEventType(
						(byte)(item.getEventDir() | item.getEventType()),
						item.getSensorType(),
						item.getEventData1(),
						(item.getEventData2()),
						(item.getEventData3()),
						productID) + reading);
				sb.append("\n");
				count++;
			}
			
			sessionController.closeSession();
		}
		catch (Exception ex) 
		{
			// Errors during the read are printed, and the rows built so far are still returned.
			ex.printStackTrace();
		}
		
		return sb.toString();
	}
	
	
	public String showSIMBLIP(byte bladeIndex) throws Exception
	{
		String ip = null;
		
		// The LAN command is first bound to the chassis interface so the IPMB wrapper can be built
		// on it, then switched to that wrapper. The IP query therefore goes out over IPMB type 1,
		// on the channel equal to the blade index.
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());		
		ipmb.setIpmbType(1);
		ipmiLanCommand.setIPMIInterface(ipmb);
		ipmb.setChannel(bladeIndex);

		// Without a session controller, or with no IP in the reply, the method throws, and
		// runCommand treats the blade as absent.
		if (this.sessionController != null)
		{
			ip = ipmiLanCommand.getIP();
			if (ip != null)
			{
				return ip;
			}
		}
		throw new IPMIException("IPMB error");
	}
}
