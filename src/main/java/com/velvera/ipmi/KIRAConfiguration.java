/*
 * Moves a configuration image to and from the device over IPMI, and asks it to sync that
 * configuration. Backup and restore each run a three-step exchange through ipmiInterface.send. A
 * start request returns a two-byte reservation ID and a chunk size, then a loop of chunk transfers
 * keyed by that ID and a byte offset follows, and a finish request ends it. The reservation ID,
 * chunk size, size and CRC are instance fields shared by these steps, so one instance must not run
 * two exchanges at once. The getters report whatever the last start or restore set.
 */
package com.velvera.ipmi;

class KIRAConfiguration{
    /**
     * Every request in this class goes through this interface; a null reply from send is turned
     * into an IPMIException.
     */
    IPMIInterface ipmiInterface;
    /**
     * Image being restored; set by restoreConfiguration and read piece by piece in
     * restoreConfigurationCommand.
     */
    private byte[] configData;
    /**
     * Two-byte ID returned by each start request and copied to the front of every chunk and finish
     * request of that exchange.
     */
    private byte[] reservationID=new byte[2];
    private byte[] configCRC=new byte[4];
    /**
     * Largest payload per chunk request, taken from the start reply and capped at 950.
     */
    private int chunkSize=0;
    private int configSize=0;



    public byte [] getconfigCRC(){
        return configCRC;
    }
    public int getConfigSize(){
        return configSize;
    }


    KIRAConfiguration( IPMIInterface ipmiInterface){
        this.ipmiInterface = ipmiInterface;
    }

    /**
     * Sends the start-backup request with an empty payload and parses the reply: bytes 0-1
     * reservation ID, 2-5 image size LSB first, 6-9 CRC, 10-13 chunk size LSB first. Any nonzero
     * completion code becomes an IPMIException carrying its text.
     */
    private IPMIMessage startConfigurationBackupCommand() throws IPMIException{
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	byte [] data = new byte[0];
    	ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x60, data);

    	//send message
        IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call start configuration bakcup command failed");

        if(resMessage.completionCode==0){
            System.arraycopy(resMessage.data,0,this.reservationID,0,2);
            byte[]configBytes=new byte[4];
            System.arraycopy(resMessage.data, 2, configBytes, 0, 4);
            this.configSize = ByteUtility.fourBytesToIntByLSBFirst(configBytes);
            System.arraycopy(resMessage.data,6,this.configCRC,0,4);
            byte[]chunkBytes=new byte[4];
            System.arraycopy(resMessage.data, 10, chunkBytes, 0, 4);
            this.chunkSize=ByteUtility.fourBytesToIntByLSBFirst(chunkBytes);
            //the max chunkSize is 950(ie. 0x3B6)
            if(this.chunkSize > 950) this.chunkSize = 950;
            // These checks only run when the JVM has assertions enabled.
            assert this.configSize > 0;
            assert this.chunkSize > 0;
            return resMessage;
        }else{
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }


    }

    /**
     * Requests size bytes at offset; the payload is the reservation ID, then offset and size as
     * four bytes each at indexes 2 and 6. The reply data is the chunk itself.
     */
    private IPMIMessage backupConfigurationCommand(int offset, int size) throws IPMIException{


        byte [] data = new byte[10];
        System.arraycopy(this.reservationID, 0, data, 0, 2);
        ByteUtility.intTo4Bytes(data, 2, offset);
        ByteUtility.intTo4Bytes(data, 6, size);

        //create IPMI message
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x61, data);

        //send message
        IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call backup configuration command failed");

        if(resMessage.completionCode!=0) throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        return resMessage;
    }

    /**
     * Ends the backup exchange; the reservation ID alone is the payload.
     */
    private IPMIMessage finishConfigurationBackupCommand(byte[] reservationID) throws IPMIException{
    	IPMIMessage ipmiMessage = new IPMIMessage();
    	ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x62, reservationID);

    	IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call finish configuration backup command failed");

        if(resMessage.completionCode != 0) throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        return resMessage;
    }

	/**
	 * Reads the whole image: start sets configSize and chunkSize, the loop fetches consecutive
	 * chunks, and finish closes the exchange. Example: size 2000 with chunk 950 gives requests at
	 * offsets 0, 950 and 1900 for 950, 950 and 100 bytes. Any failed step throws, and finish is
	 * then not sent.
	 */
	public byte[] backupConfiguration() throws IPMIException{
        byte[] configuration = null;
        IPMIMessage resMessage = this.startConfigurationBackupCommand();
        int offset=0;
        int chunk=0;
        configuration = new byte[this.configSize];
        while(offset<this.configSize){
            chunk=this.chunkSize;
            // Trims the last chunk so the copy never runs past the end of configuration.
            if(chunk > this.configSize-offset)chunk=this.configSize-offset;
            resMessage=backupConfigurationCommand(offset,chunk);
            // Expects the reply data to hold at least chunk bytes.
            System.arraycopy(resMessage.data,0,configuration,offset,chunk);
            offset+=chunk;
        }
        finishConfigurationBackupCommand(this.reservationID);
        return configuration;
    }

    /**
     * Sends an eight-byte payload with the image size at index 0 and the CRC at index 4, then
     * parses the reply: reservation ID in bytes 0-1, chunk size LSB first in 2-5. Needs configSize
     * and configCRC set first, which restoreConfiguration does.
     */
    private IPMIMessage startConfigurationRestoreCommand() throws IPMIException{


        IPMIMessage ipmiMessage = new IPMIMessage();
        final int BYTES4 = 4;
        int indexStart = 0;
        byte[] data = new byte[BYTES4+4];
        ByteUtility.intTo4Bytes(data, indexStart, this.configSize);
        indexStart+=BYTES4;
        System.arraycopy(this.configCRC, 0,data,indexStart, 4);
        ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x63, data);


        //send message
        IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call start configuration restore failed");

        if(resMessage.completionCode==0){
            System.arraycopy(resMessage.data,0,this.reservationID,0,2);
            byte[]chunkBytes=new byte[4];
            System.arraycopy(resMessage.data, 2, chunkBytes, 0, 4);
            this.chunkSize=ByteUtility.fourBytesToIntByLSBFirst(chunkBytes);
            //the max chunkSize is 950(ie. 0x3B6)
            if(this.chunkSize > 950) this.chunkSize = 950;
            assert this.chunkSize > 0;
            return resMessage;
        }else{
            throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        }


    }

    /**
     * Payload is the reservation ID, the offset as four bytes at index 2, then size bytes of
     * configData from that offset, so its length is 6 + size.
     */
    private IPMIMessage restoreConfigurationCommand(int offset, int size) throws IPMIException{

        byte [] data = new byte[6+size];
        System.arraycopy(this.reservationID, 0, data, 0, 2);
        ByteUtility.intTo4Bytes(data, 2,offset);
        System.arraycopy(this.configData, offset, data, 6, size);
        //create IPMI message
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x64, data);

        //send message
        IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call restore configuration command failed");

        if(resMessage.completionCode!=0) throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        return resMessage;
    }

    /**
     * The third payload byte is 1 when crcCheck is set and 0 otherwise; restoreOption is passed
     * through unchanged as the fourth byte.
     */
    private IPMIMessage finishConfigurationRestoreCommand(byte[]reservationID,boolean crcCheck, byte restoreOption) throws IPMIException{

        IPMIMessage ipmiMessage = new IPMIMessage();
        byte [] data = new byte[4];
        System.arraycopy(reservationID, 0, data, 0, 2);
        // 0 to skip the crc check, 1 to perform the crc check
        data[2] = 0;
        if(crcCheck == true){
            data[2] = (byte) 1;
        }

        data[3] = restoreOption;

        ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x65, data);

        //send message
        IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call finish configuration restore command failed");

        // This completion code gets its own CRC message; any other nonzero code uses the generic
        // text.
        if(resMessage.completionCode == (byte)0x82) throw new IPMIException("CRC error");
        else if(resMessage.completionCode != 0) throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        return resMessage;
    }

    /**
     * Uploads configData in chunkSize pieces from offset 0, the last one trimmed, then sends
     * finish with the caller's CRC choice and option. A failing step throws and leaves the
     * exchange without its finish request.
     */
    public boolean restoreConfiguration(byte[] configData,
                                        byte[] configCRC,
                                        boolean crcCheck,
                                        byte restoreOption) throws IPMIException{

        // Stored on the instance because the start and chunk requests read them from fields;
        // afterwards getconfigCRC and getConfigSize return these values.
        this.configData = configData;
        this.configCRC = configCRC;
        this.configSize = configData.length;

        IPMIMessage resMessage = this.startConfigurationRestoreCommand();
        int offset=0;
        int chunk=0;
        while(offset < this.configSize){
            chunk=this.chunkSize;
            if(chunk > this.configSize - offset ) chunk=this.configSize-offset;
            resMessage=restoreConfigurationCommand(offset,chunk);
            offset+=chunk;
        }
        resMessage = finishConfigurationRestoreCommand(this.reservationID, crcCheck, restoreOption);

        if(resMessage.completionCode == 0){
            return true;

        }
        return false;
    }


    /**
     * Sub-command byte 0x16 under command 0x34 starts the sync; only a zero completion code is
     * accepted.
     */
    private IPMIMessage syncConfigurationCommand() throws IPMIException{
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte [] data = new byte[1];
        data[0] = (byte)0x16;
        ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x34, data);

        //send message
        IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call sync Configuration command failed");

        if(resMessage.completionCode!=0) throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        return resMessage;
    }

    /**
     * Same command with sub-command 0x17 polls the sync; codes 0, 1 to 4 and 16 are returned
     * rather than thrown, so the caller can map them.
     */
    private IPMIMessage isSyncConfigurationFinishCommand() throws IPMIException{
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte [] data = new byte[1];
        data[0] = (byte)0x17;
        ipmiMessage.setCommandAndData( (byte)0xC0, (byte)0x34, data);

        //send message
        IPMIMessage resMessage = this.ipmiInterface.send( ipmiMessage);
        if(resMessage == null) throw new IPMIException("Call isSyncConfigurationFinishCommand failed");

        if(resMessage.completionCode!=0 && resMessage.completionCode!=16 && (resMessage.completionCode<1 || resMessage.completionCode>4)) throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        return resMessage;
    }

    /**
     * Starts a sync, waits ten seconds, then checks the status once. It returns false if the sync
     * is still running at that check, so callers must poll isSyncCMMConfigurationFinish again.
     */
    public boolean syncCMMConfiguration() throws IPMIException{
        IPMIMessage resMessage = this.syncConfigurationCommand();
        if( resMessage!=null ) {
            if( resMessage.completionCode == 0) {
                try {
					// An interrupt ends the wait early and the status check still runs.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
                return this.isSyncCMMConfigurationFinish();
            }
        }
       return false;
    }

    /**
     * Maps the status reply: 0 means done and 16 means still running, while 1 to 4 become
     * exceptions naming the failure.
     */
    public boolean isSyncCMMConfigurationFinish() throws IPMIException{
        IPMIMessage resMessage = this.isSyncConfigurationFinishCommand();
        if( resMessage!=null ) {
            switch( resMessage.completionCode) {
            case 0: return true;//success to sync configuration
            case 1: throw new IPMIException("slave check crc error");
            case 2: throw new IPMIException("slave write file error");
            case 3: throw new IPMIException("slave create file error");
            case 4: throw new IPMIException("slave reserv check error");
            case 16: return false; //in progress...
            }
        }
        return false;
    }

    // key placeholder
    byte []xorKey = new byte[64];

    /**
     * Encrypt configuration data
     *
     * @param data the data to be encrypted
     * @return encrypted data
     */
    public byte[] encrypt(byte[] data) {
        // XORs each byte with a byte of xorKey, except the last four, which are copied as is.
        // Input shorter than four bytes is copied whole: for length 3, data.length - 4 is -1, so
        // every index is kept.
        byte[] encData = new byte[data.length];
        int j = 0;
        for (int i = 0; i < data.length; i++) {
            encData[i] = (byte) (data[i] ^ xorKey[j]);
            if (j == xorKey.length - 1) {
                j = 0;
            }
            // the last 4 bytes are left unchanged
            if (i >= data.length - 4) {
                encData[i] = data[i];
            }
            j++;
        }
        return encData;
    }

    /**
     * Decrypt configuration data
     *
     * @param data the data to be decrypted
     * @return decrypted data
     */
    public byte[] decrypt(byte[] data) {
        // Runs exactly the steps of encrypt, and XOR with the same key byte undoes itself, so
        // decrypt(encrypt(x)) returns x.
        byte[] decData = new byte[data.length];
        int j = 0;
        for (int i = 0; i < data.length; i++) {
            decData[i] = (byte) (data[i] ^ xorKey[j]);
            if (j == xorKey.length - 1) {
                j = 0;
            }
            // the last 4 bytes are left unchanged
            if (i >= data.length - 4) {
                decData[i] = data[i];
            }
            j++;
        }
        return decData;
    }
}
