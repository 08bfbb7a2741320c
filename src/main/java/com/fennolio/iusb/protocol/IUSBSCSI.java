package com.fennolio.iusb.protocol;

import java.nio.ByteBuffer;

/**
 * A SCSI request from the BMC (its command block, big-endian as SCSI has it) and the reply to it:
 * a status byte (0 good, 2 check condition) and the data.
 */
public class IUSBSCSI extends RedirPacket {
    public static final byte GOOD = 0;
    public static final byte CHECK_CONDITION = 2;

    private byte[] cdb;

    public IUSBSCSI(IUSBHeader header) {
        super(header);
    }

    public void readData(ByteBuffer inputBuffer) {
        // The whole data is taken as the command block; its length is the header's.
        cdb = new byte[header.dataPacketLen];
        inputBuffer.get(cdb);
    }

    public int opcode() {
        return cdb[0] & 0xFF;
    }

    /**
     * READ(10)'s first block and block count.
     */
    public long lba() {
        // Bytes 2 to 5, read as unsigned so block numbers above 2^31 - 1 stay positive.
        return ByteBuffer.wrap(cdb, 2, 4).getInt() & 0xFFFFFFFFL;
    }

    public int blocks() {
        // Bytes 7 and 8, unsigned: 0 to 65535.
        return ByteBuffer.wrap(cdb, 7, 2).getShort() & 0xFFFF;
    }

    public byte[] reply(byte status, byte[] data) {
        ByteBuffer buf = ByteBuffer.allocate(IUSBHeader.HEADER_LEN + 1 + data.length);
        // Echoes the request's sequence number and device. The data length counts the status byte,
        // so an empty reply has a length of 1.
        new IUSBHeader(1 + data.length, header.seqNo, header.device).write(buf);
        return buf.put(status).put(data).array();
    }
}
