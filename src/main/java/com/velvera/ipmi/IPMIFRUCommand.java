/*
 * Builds FRU request messages, sends them through ipmiInterface, and turns the replies into a
 * size, a byte array, an FRUInfo or a success flag. Reads begin with getFRUSize, whose result sets
 * how far getFRUData and getFRURawData fetch the area, in segments of at most 22 bytes at rising
 * two-byte offsets. Writes go the other way: fruWrite reads the current FRUInfo and replaces one
 * field, then writeFRU serialises the FRU and sends it in 8-byte blocks between unlockFRU and
 * lockFRU. Failures are posted to MessageCenter and come back as 0, null or false, not as
 * exceptions. ipmiInterface must be set before any command runs.
 */
package com.velvera.ipmi;

public class IPMIFRUCommand extends IPMICommand {


	public IPMIFRUCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * IPMI get FRU Inventory Area Info command.
	 * 
	 * @return IPMIMessage object   The response message returned by the
	 *                              IPMI interface.
	 */
	public IPMIMessage getFRUInventoryAreaInfoCommand(byte fruDeviceID) {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			// The request body is the single device ID byte.
			data = new byte[1];
			data[0] = fruDeviceID;
			reqMessage.setCommandAndData((byte)40, (byte)16, data);
		}

		// Every caller treats a null reply as "could not execute" and checks completionCode before
		// it reads data.
		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}
	
	/**
	 * IPMI read FRU data command.
	 * 
	 * @return IPMIMessage object   The response message returned by the
	 *                              IPMI interface.
	 */
	public IPMIMessage readFRUDataCommand(byte fruDeviceID, byte[] offset, byte countToRead) {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			// The body is [device ID, offset low byte, offset high byte, byte count], so offset
			// must hold at least two bytes, low byte first.
			data = new byte[4];
			data[0] =fruDeviceID;
			
			System.arraycopy(offset, 0, data, 1, 2);
			
			data[3] = countToRead;
			
			reqMessage.setCommandAndData((byte)40, (byte)17, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}	

	/**
	 * IPMI write FRU data command.
	 * 
	 * @return IPMIMessage object   The response message returned by the
	 *                              IPMI interface.
	 */
	public IPMIMessage writeFRUDataCommand(byte fruDeviceID, byte[] offset, byte[] buffer) {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			// The body is the device ID, the two offset bytes, and then all of buffer, so it is
			// three bytes longer than buffer.
			data = new byte[3+buffer.length];
			data[0] =fruDeviceID;
			
			System.arraycopy(offset, 0, data, 1, 2);
			
			System.arraycopy(buffer, 0, data, 3, buffer.length);
			
			reqMessage.setCommandAndData((byte)40, (byte)18, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}		

	public IPMIMessage lockFRUCommand() {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			data = new byte[1];
			data[0] = 1;
			// lockFRUCommand and unlockFRUCommand send the same command bytes and differ only in
			// this data byte, 1 here and 0 there.
			reqMessage.setCommandAndData((byte)-64, (byte)6, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}
	
	public IPMIMessage unlockFRUCommand() {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			data = new byte[1];
			data[0] = 0;
			reqMessage.setCommandAndData((byte)-64, (byte)6, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}
	
	public int getFRUSize() {
		IPMIMessage resMessage = getFRUInventoryAreaInfoCommand((byte)0);
		
		if ( resMessage != null ) {
			if ( resMessage.completionCode == 0 ) {
				int size = 0;
				
				// The size is read as a little-endian 16-bit value. Each byte is masked with 0xFF
				// so a high byte such as (byte)0x80 adds 128, not -128; for example data[0]=0x00
				// and data[1]=0x02 give 512.
				size = (resMessage.data[0]&0xFF) + ((resMessage.data[1]&0xFF)<<8); 
				
				// Size is given in words when the access flag is set.
				if ( resMessage.data[2] == (byte)0x01 ) {
					size = size * 2;
				}
				
				return size;
			}
			else {
				// Show the error message.
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				
				return 0;
			}
		}
		else {
			// "Can't execute GET FRU Inventory Area Info" error
			MessageCenter.getInstance().put(this, "Can't execute GET FRU Inventory Area Info");
			return 0;
		}		
	}
	
	public FRUInfo getFRUData() {
		// This segment size must fit in the single count byte sent by readFRUDataCommand.
		final int maxFRUDataReadCount = 22;
		
		int size = getFRUSize();
		
		int count = maxFRUDataReadCount;
		
		if ( size <= 0 ) {
			return null;
		}
		
		byte[] data = new byte[size];
		
		byte[] offset = new byte[2];

		for ( int ireq = 0; ireq < size; ireq += count ) {
			MessageCenter.getInstance().put(this, "Read FRU segment ("+ireq+")");
			
			// The offset is split low byte first, so ireq=264 sends offset[0]=8 and offset[1]=1.
			offset[0] = (byte)((ireq)&0xFF);
			offset[1] = (byte)((ireq&0xFF00)>>8);
			
			// The last request asks only for what is left; for size=50 and full replies the
			// requests are 22, 22 and then 6 bytes.
			int readCount = Math.min(maxFRUDataReadCount, size - ireq);
			
			IPMIMessage resMessage = readFRUDataCommand((byte)0, offset,(byte)readCount);
			
			// A null reply is reported and ends the read with a null result.
			if ( resMessage == null ) {
				MessageCenter.getInstance().put(this, "Can't execute Read FRU Data");
				return null;
			}
			if ( resMessage != null ) {
				if ( resMessage.completionCode == 0 ) {
					// segmentLength keeps the copy within the reply and within the space left in
					// data, so a reply that reports too many bytes cannot overrun the buffer.
					byte[] dataSegment = new byte[segmentLength(resMessage.data, size - ireq)];
					
					System.arraycopy(resMessage.data, 1, dataSegment, 0, dataSegment.length);
					if ( dataSegment.length == 0 ) {
						MessageCenter.getInstance().put(this, "Empty Read FRU Data reply");
						return null;
					}
					// Advance by the bytes actually returned.
					count = dataSegment.length;
					
					System.arraycopy(dataSegment, 0, data, ireq, dataSegment.length);
				}
				else {
					// Show the error message.
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					
					return null;
				}
			}
		}	
		// FRUInfo is built only after the whole area has been read; any failed segment returns
		// null before this point.
		return FRUInfo.fromRaw(data);
	}
	
	/**
	 * Uses the same segmented read loop as getFRUData, but returns the bytes without parsing them.
	 */
	public byte[] getFRURawData() {
		final int maxFRUDataReadCount = 22;
		
		int size = getFRUSize();
		
		int count = maxFRUDataReadCount;
		
		if ( size <= 0 ) {
			return null;
		}
		
		byte[] data = new byte[size];
		
		byte[] offset = new byte[2];

		for ( int ireq = 0; ireq < size; ireq += count ) {
			MessageCenter.getInstance().put(this, "Read FRU segment ("+ireq+")");
			
			offset[0] = (byte)((ireq)&0xFF);
			offset[1] = (byte)((ireq&0xFF00)>>8);
			
			int readCount = Math.min(maxFRUDataReadCount, size - ireq);
			
			IPMIMessage resMessage = readFRUDataCommand((byte)0, offset,(byte)readCount);
			
			if ( resMessage == null ) {
				MessageCenter.getInstance().put(this, "Can't execute Read FRU Data");
				return null;
			}
			if ( resMessage != null ) {
				if ( resMessage.completionCode == 0 ) {
					byte[] dataSegment = new byte[segmentLength(resMessage.data, size - ireq)];
					if ( dataSegment.length == 0 ) {
						MessageCenter.getInstance().put(this, "Empty Read FRU Data reply");
						return null;
					}
					// Advance by the bytes actually returned.
					count = dataSegment.length;
					
					System.arraycopy(resMessage.data, 1, dataSegment, 0, dataSegment.length);
					
					System.arraycopy(dataSegment, 0, data, ireq, dataSegment.length);
				}
				else {
					// Show the error message.
					MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
					
					return null;
				}
			}
		}	
		
		return data;
	}	

	/**
	 * response[0] holds the byte count the device reports, and the payload follows it. The result
	 * is the smallest of that count, the payload length and remaining, and it is 0 for a null or
	 * empty reply. Example: a 23-byte reply that reports 22 bytes, with remaining=6, gives 6.
	 */
	private static int segmentLength(byte[] response, int remaining) {
		if ( response == null || response.length == 0 ) {
			return 0;
		}
		int count = response[0] & 0xFF;
		return Math.max(0, Math.min(count, Math.min(response.length - 1, remaining)));
	}

	public boolean writeFRU(FRU fru) {
		final int NUM_BLOCK = 8;
		// toRaw gives the bytes that are written in 8-byte blocks starting at offset 0.
		byte[] data = fru.toRaw();
		
		if ( !!!unlockFRU() ) {
			MessageCenter.getInstance().put(this, "Could not unlock FRU data");

			return false;
		}		
		
		byte[] buffer = new byte[8]; 
		byte[] offset = new byte[2];
		
		// Each pass reuses buffer and offset, and the block at index i goes to FRU offset i.
		for ( int i = 0; i < data.length; i+=NUM_BLOCK ) {
			offset[0] = (byte)(i&0xFF);
			offset[1] = (byte)((i&0xFF00)>>8);
			System.arraycopy(data, i, buffer, 0, NUM_BLOCK);
			
			IPMIMessage resMessage = writeFRUDataCommand((byte)0, offset,buffer);
			
			// The offset is rebuilt from its two bytes for the progress message. The mask with
			// 0xFF00 clears the sign extension of offset[1], and offset[0] is masked the same way.
			// For example, bytes 8 and 1 give 264.
			int i_offset = offset[1];
			i_offset = (i_offset << 8);
			i_offset &= 0xFF00;
			i_offset += (offset[0]&0xFF);
			
			// Show message.
			MessageCenter.getInstance().put(this, "Writing FRU data Offset : "+i_offset);
			
			// The write failed? If so, return error.
			if(resMessage == null || resMessage.completionCode != 0) {
				// Failed to write FRU.
				MessageCenter.getInstance().put(this, "Failed to Write FRU data");
				return false;
			}
		}
		
		// The lock is sent only after every block has been accepted; a failed block returns before
		// this point.
		if ( !!!lockFRU() ) {
			MessageCenter.getInstance().put(this, "Could not lock FRU data");

			return false;
		}	
		
		return true;		
	}
	
	
	public boolean lockFRU()
	{
		IPMIMessage resMessage = lockFRUCommand();

		// Is the result OK?
		if(resMessage != null) {
			// Did the command complete successfully?
			if(resMessage.completionCode == 0) {
				return true;
			}
			// Show the error message.
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}

		// If we can't execute the command,
		// show the error message.
		MessageCenter.getInstance().put(this, "Can't execute lock FRU Command");

		return false;		
	}

	public boolean unlockFRU()
	{
		IPMIMessage resMessage = unlockFRUCommand();

		// Is the result OK?
		if(resMessage != null) {
			// Did the command complete successfully?
			if(resMessage.completionCode == 0) {
				return true;
			}
			// Show the error message.
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}

		// If we can't execute the command,
		// show the error message.
		MessageCenter.getInstance().put(this, "Can't execute unlock FRU Command");

		return false;		
	}	

	public boolean fruWrite(String field,byte[] value)
	{
		// The FRU is read back first, so every field not named by field keeps its current value
		// when the whole area is written again.
		FRUInfo fruInfo = getFRUData();
		if ( fruInfo == null ) {
			return false;
		}
		
		// An unmatched field code changes nothing, but the unchanged FRU is still written back.
		if ( field.equals("CT") == true ){
			fruInfo.fru.chassis.chassisType = value[0];
			fruInfo.fru.isChassisExist = true;
		}
		else if ( field.equals("CP") == true ) {
			fruInfo.fru.chassis.partNumber = value;
			fruInfo.fru.isChassisExist = true;
		}
		else if ( field.equals("CS") == true ) {
			fruInfo.fru.chassis.serialNumber = value;
			fruInfo.fru.isChassisExist = true;
		}
		else if ( field.equals("BDT") == true) {
			fruInfo.fru.board.mfgDateTime = value;
		}
		else if ( field.equals("BM") == true) {
			fruInfo.fru.board.boardManufacturer = value;
		}				
		else if ( field.equals("BPN") == true) {
			fruInfo.fru.board.boardProductName = value;
		}			
		else if ( field.equals("BS") == true) {
			fruInfo.fru.board.boardSerialNumber = value;
		}		
		else if ( field.equals("BP") == true) {
			fruInfo.fru.board.boardPartNumber = value;
		}
		else if ( field.equals("PM") == true) {
			fruInfo.fru.product.productManufacturerName = value;
		}			
		else if ( field.equals("PN") == true) {
			fruInfo.fru.product.productName = value;
		}		
		else if ( field.equals("PPM") == true) {
			fruInfo.fru.product.productPartModelNumber = value;
		}			
		else if ( field.equals("PV") == true) {
			fruInfo.fru.product.productVersion = value;
		}				
		else if ( field.equals("PS") == true) {
			fruInfo.fru.product.productSerialNumber = value;
		}	
		else if ( field.equals("PAT") == true) {
			fruInfo.fru.product.assetTag = value;
		}
		// Each call comes before the && so that the unlock, the write and the lock all run even if
		// an earlier step fails. writeFRU sends its own unlock and lock around the blocks as well.
		boolean ok = this.unlockFRU();
		ok = this.writeFRU(fruInfo.fru) && ok;
		ok = this.lockFRU() && ok;
		
		// Returns false when the unlock, the write or the lock fails.
		return ok;
	}
	
	public static void main( String[] args ) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.23.69");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		config.setPrivilege((byte)4);
		
		ISessionController sessionController = IPMIVersion.getSessionController(config);

		// Generate a IPMI FRU Command object.
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(null);

		IPMIInterface rmcp = sessionController.startup(config);
		
		// Is the medium is available?
		if( rmcp != null ) {
			// Show the open success message.
			MessageCenter.getInstance().put("RMCP Login successfully");

			ipmiFRUCommand.setIPMIInterface(rmcp);
			// The size returned here is discarded; getFRUData calls getFRUSize again for its own
			// read.
			ipmiFRUCommand.getFRUSize();
			FRUInfo fruInfo = ipmiFRUCommand.getFRUData();
			if( fruInfo != null) {
				System.out.println(fruInfo.toReadableString());
			}			
			// The session is closed only on the success path; when startup returns null there is
			// nothing to close.
			sessionController.closeSession();
		}
		else {
			// Show the login fail message.
			MessageCenter.getInstance().put("Network error");
		}		
	}
}
