package com.velvera.ipmi.loc;

import com.velvera.ipmi.ByteUtility;

/**
 * IPMI OEM SDR record that wraps a TagLoc: a 10-byte header followed by the TagLoc payload.
 */
public class TagLocSDR {
	
	/**
	 * Record ID, version and type are the header fields before recordLength, which counts only the
	 * bytes that follow the header.
	 */
	public byte[] recordID = new byte[2];					// 2 bytes, 0x0000 – 0xFFFE, Assigned by SDR Repository
	public byte SDRVersion = (byte)0x51;					// 1 byte, 51h
	public byte recordType = (byte)0xc0;					// 1 byte, Refer to ECN definition in IPMI specification
	public byte recordLength;								// 1 byte, Length of this record
	public byte[] manufacturerID = new byte[3];			// 3 bytes, Refer to ECN definition in IPMI specification
	public byte tagLocID = TagLoc.TAGLOC_ID;				// 1 byte, Refer to ECN definition in IPMI specification
	public byte tagLocVer = 0;								// 1 byte, Version of TagLoc data
	public TagLoc tagLoc;
	
	
	public TagLocSDR()
	{
	    // Default manufacturer ID 7c 2a 00, the same bytes isTagLocSDR checks for.
	    manufacturerID[0]=0x7c;
	    manufacturerID[1]=0x2a;
	    manufacturerID[2]=0x00;
	    
	    tagLoc = new TagLoc();
	}
	
	public void fromSDRRaw(byte[] rawSDR)
	{
		// Starts at offset 2, so the input carries two leading bytes before the record ID. These
		// offsets are the toRaw() offsets plus 2.
		int index=2;
		
		recordID[0] = rawSDR[index];
		index++;
		recordID[1] = rawSDR[index];
		index++;
		
		SDRVersion = rawSDR[index];
		index++;
		recordType = rawSDR[index];
		index++;
		recordLength = rawSDR[index];
		index++;
		
		manufacturerID[0] = rawSDR[index];
		index++;
		manufacturerID[1] = rawSDR[index];
		index++;
		manufacturerID[2] = rawSDR[index];
		index++;
		
		tagLocID = rawSDR[index];
		index++;
		
		tagLocVer = rawSDR[index];
		index++;
		
		// Whatever follows tagLocVer goes to TagLoc; if that is under 42 bytes, the TagLoc parse
		// stops quietly.
		byte[] raw2 = new byte[rawSDR.length-index];
		System.arraycopy(rawSDR, index, raw2, 0, raw2.length);
		
		tagLoc.fromRaw(raw2);
	}

	public byte[] toRaw() {
		
		byte[] tagLocRaw = tagLoc.toRaw();
		byte[] data = new byte[10+tagLocRaw.length];
		// Counts the 5 header bytes after recordLength plus the payload, so a 42-byte TagLoc gives
		// 47.
		recordLength = (byte)(5+tagLocRaw.length);
		
		data[0]=recordID[0];
		data[1]=recordID[1];
		data[2]=SDRVersion;
		data[3]=recordType;
		data[4]=recordLength;
		data[5]=manufacturerID[0];
		data[6]=manufacturerID[1];
		data[7]=manufacturerID[2];
		data[8]=tagLocID;
		data[9]=tagLocVer;
		System.arraycopy(tagLocRaw, 0, data, 10,tagLocRaw.length);
		
		return data;
	}
	
	public String toString()
	{
		String str="";
		
		str+="recordID       = "+ByteUtility.bytesToHex(recordID)+"\n";
		str+="SDRVersion     = "+ByteUtility.byteToHex(SDRVersion)+"h\n";;
		str+="recordType     = "+ByteUtility.byteToHex(recordType)+"h\n";;
		str+="recordLength   = "+recordLength+"\n";
		str+="manufacturerID = "+ByteUtility.bytesToHex(manufacturerID)+"\n";
		str+="tagLocID       = "+ByteUtility.byteToHex(tagLocID)+"h\n";
		str+="tagLocVer      = "+ByteUtility.byteToHex(tagLocVer)+"h\n";
		str+=tagLoc.toString();
		
		return str;
	}
	
	/**
	 * Uses the same 2-byte shifted offsets as fromSDRRaw: type at 5, manufacturer at 7 to 9, tag
	 * ID at 10. The array needs at least 11 bytes.
	 */
	public static boolean isTagLocSDR(byte[] rawSDR)
	{
		//recordType = 0xc0, manufacturer ID = 7c 2a 00 and tagLocID = 0x80
		if ( rawSDR[5] == (byte)0xc0 && 
			 rawSDR[7] == (byte)0x7c && rawSDR[8] == (byte)0x2a && rawSDR[9] == (byte)0x00 && 
			 rawSDR[10] == TagLoc.TAGLOC_ID)
		{
			return true;
		}
		else
			return false;
	}
	
	
}
