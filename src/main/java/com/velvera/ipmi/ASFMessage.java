package com.velvera.ipmi;

public class ASFMessage {
	/**
	 * Sets the header defaults, so raw() on a new instance gives these four bytes, type 0x80 and
	 * zeros after them.
	 */
	public ASFMessage()
	{
		IANAnum[0]=0x00;
		IANAnum[1]=0x00;
		IANAnum[2]=0x11;
		IANAnum[3]=(byte)0xBE;
		messageType=(byte)0x80;
		messageTag=0;
		reserved=0;
		dataLength=0;
	}
	
	public byte[] raw()
	{
		// Writes only the 8-byte header, in wire order: four IANA bytes, type, tag, reserved,
		// length.
		byte[] bytes = new byte[8];
		System.arraycopy(IANAnum, 0, bytes, 0, 4);
		bytes[4]=messageType;
		bytes[5]=messageTag;
		bytes[6]=reserved;
		bytes[7]=dataLength;
		return bytes;
	}
	
	/**
	 * Reads a fixed 24-byte layout: the 8-byte header, then 4+4+1+1+6 body bytes. An array shorter
	 * than 24 bytes throws an index exception, and dataLength does not limit how far it reads.
	 */
	public static ASFMessage fromRaw(byte[] bytes) {
		ASFMessage msg = new ASFMessage();
		
		// The read offset reaches 8 after the header and 18 before the last six-byte copy.
		int index=0;
		System.arraycopy(bytes, 0, msg.IANAnum, 0, 4); index+=4;
		msg.messageType=bytes[index++];
		msg.messageTag=bytes[index++];
		msg.reserved=bytes[index++];
		msg.dataLength=bytes[index++];
		
		System.arraycopy(bytes, index, msg.IANAnum2, 0, 4); index+=4;
		System.arraycopy(bytes, index, msg.OEMDefined, 0, 4); index+=4;
		msg.supportedEntities=bytes[index++];
		msg.supportedInteractions=bytes[index++];
		System.arraycopy(bytes, index, msg.reserved6bytes, 0, 6);
		return msg;
	}
	
	public String toString()
	{
		// Each field goes on its own line, with bytesToHex for arrays and byteToHex for single
		// bytes.
		StringBuffer sb=new StringBuffer();
		sb.append("IANANum               = "+ByteUtility.bytesToHex(IANAnum)+"\n");
		sb.append("messageTag            = "+ByteUtility.byteToHex(messageTag)+"\n");
		sb.append("messageType           = "+ByteUtility.byteToHex(messageType)+"\n");
		sb.append("reserved              = "+ByteUtility.byteToHex(reserved)+"\n");
		
		sb.append("IANAnum2              = "+ByteUtility.bytesToHex(IANAnum2)+"\n");
		sb.append("OEMDefined            = "+ByteUtility.bytesToHex(OEMDefined)+"\n");
		sb.append("supportedEntities     = "+ByteUtility.byteToHex(supportedEntities)+"\n");
		sb.append("supportedInteractions = "+ByteUtility.byteToHex(supportedInteractions)+"\n");
		sb.append("reserved6bytes        = "+ByteUtility.bytesToHex(reserved6bytes)+"\n");
		return sb.toString();
	}
	
	byte[] IANAnum = new byte[4];         //ASF:00 00 11 be
	byte messageTag;
	byte messageType;  // 0x80 by default
	byte reserved;  // =0
	byte dataLength; //=0
	
	byte[] IANAnum2 = new byte[4]; 
	byte[] OEMDefined = new byte[4];
	
	byte supportedEntities;
	byte supportedInteractions;
	byte[] reserved6bytes = new byte[6];
}
