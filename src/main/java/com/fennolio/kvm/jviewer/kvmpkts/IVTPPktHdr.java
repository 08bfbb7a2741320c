package com.fennolio.kvm.jviewer.kvmpkts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 7-byte header before every packet on the video and HID channels: type (1 byte), payload
 * size (4 bytes) and status (2 bytes), little-endian.
 */
public class IVTPPktHdr {
    public static final int HDR_SIZE = 7;

    public byte type;
    public int pktSize;
    public short status;

    public IVTPPktHdr() {
    }

    public IVTPPktHdr(byte type, int pktSize, short status) {
        this.type = type;
        this.pktSize = pktSize;
        this.status = status;
    }

    /**
     * Reads the header from the first 7 bytes of the buffer, whatever its position.
     */
    public void set(ByteBuffer buf) {
        // A duplicate read with absolute gets leaves the caller's position and byte order
        // untouched.
        ByteBuffer b = buf.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        type = b.get(0);
        pktSize = b.getInt(1);
        status = b.getShort(5);
    }

    public byte[] array() {
        // Written in the same order that set() reads: type 4, size 9 and status 0 give 04 09 00 00
        // 00 00 00.
        return ByteBuffer.allocate(HDR_SIZE).order(ByteOrder.LITTLE_ENDIAN).put(type).putInt(pktSize).putShort(status).array();
    }

    public int size() {
        return HDR_SIZE;
    }

    public int pktSize() {
        return pktSize;
    }

    public short status() {
        return status;
    }
}
