package com.fennolio.kvm.jviewer.kvmpkts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The header at the start of a video frame, little-endian: width (2 bytes), height (2), colour
 * mode (1) and the size of the rectangle data that follows (4).
 */
public class FrameHdr {
    public short resX;
    public short resY;
    public byte color_mode;
    public int frameSize;

    /**
     * Reads the header at the buffer's position and leaves the position after it.
     */
    public static FrameHdr set(ByteBuffer buf) {
        // This sets the order on the caller's buffer, which stays little-endian afterwards.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        FrameHdr hdr = new FrameHdr();
        hdr.resX = buf.getShort();
        hdr.resY = buf.getShort();
        hdr.color_mode = buf.get();
        // The position advances 9 bytes in all: 2 + 2 + 1 + 4.
        hdr.frameSize = buf.getInt();
        return hdr;
    }
}
