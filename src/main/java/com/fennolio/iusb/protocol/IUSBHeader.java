package com.fennolio.iusb.protocol;

import com.fennolio.iusb.RedirProtocolException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The 18-byte header of every media redirection packet, little-endian: the signature "IUSB    ",
 * the length of the data after the header (4 bytes), a sequence number (4), the direction (0 from
 * the BMC, 0x80 from this side) and the device (1 CD-ROM, 2 floppy).
 */
public class IUSBHeader {
    public static final int HEADER_LEN = 18;
    public static final byte FROM_CLIENT = (byte) 0x80;
    /**
     * Eight bytes: "IUSB" and four spaces.
     */
    private static final byte[] SIGNATURE = "IUSB    ".getBytes();

    public int dataPacketLen;
    public int seqNo;
    public byte direction;
    public byte device;

    public IUSBHeader() {
    }

    public IUSBHeader(int dataPacketLen, int seqNo, byte device) {
        this.dataPacketLen = dataPacketLen;
        this.seqNo = seqNo;
        this.direction = FROM_CLIENT;
        this.device = device;
    }

    /**
     * Reads the header at the buffer's position; BufferUnderflowException when it is not all there.
     */
    public void read(ByteBuffer buf) throws RedirProtocolException {
        byte[] signature = new byte[SIGNATURE.length];
        // This sets little-endian order on the caller's buffer, and the order stays set for
        // whatever the caller reads next.
        buf.order(ByteOrder.LITTLE_ENDIAN).get(signature);
        dataPacketLen = buf.getInt();
        seqNo = buf.getInt();
        direction = buf.get();
        device = buf.get();
        // The signature is checked only after all fields are read, so the buffer has moved on 18
        // bytes even when this throws.
        if (!Arrays.equals(signature, SIGNATURE))
            throw new RedirProtocolException("Not an IUSB packet");
    }

    public void write(ByteBuffer buf) {
        // 8 + 4 + 4 + 1 + 1 = HEADER_LEN bytes.
        buf.order(ByteOrder.LITTLE_ENDIAN).put(SIGNATURE).putInt(dataPacketLen).putInt(seqNo).put(direction).put(device);
    }
}
