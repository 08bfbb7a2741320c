/*
 * Feeds VSCDecoder.UnCompress a hand-built little-endian frame of two rectangles. Each rectangle
 * is four shorts (0, 0, width, height), then the encoding, the data length and the data. The test
 * checks the returned rectangles and the pixels written.
 */
package com.fennolio.kvm.jviewer.video;

import static org.junit.Assert.assertEquals;

import com.fennolio.kvm.jviewer.kvmpkts.FrameHdr;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import org.junit.Test;

public class VSCDecoderTest {
    /** A 15-bit frame of 256x256: a rectangle of an encoding it does not decode, then one 32-bit run. */
    @Test
    public void skipsOtherEncodingsAndKeepsLongRunCounts() {
        // The first rectangle takes 16 + 4 bytes (8 of shorts, the encoding, length 4 and one int
        // of data). The second takes 16 + 8, because its data is two ints. That is 44 bytes in
        // all, which also becomes frameSize.
        ByteBuffer frame = ByteBuffer.allocate(16 + 4 + 16 + 8).order(ByteOrder.LITTLE_ENDIAN);
        frame.putShort((short) 0).putShort((short) 0).putShort((short) 2).putShort((short) 1)
            .putInt(VSCDecoder.LRLE_8BIT).putInt(4).putInt(-1);
        frame.putShort((short) 0).putShort((short) 0).putShort((short) 256).putShort((short) 256)
            .putInt(VSCDecoder.LRLE_32BIT).putInt(8).putInt(0x12341234).putInt(0x80000000 | 0x10001);
        frame.flip();
        FrameHdr hdr = new FrameHdr();
        hdr.resX = 256;
        hdr.resY = 256;
        hdr.color_mode = VSCDecoder.DEFAULT_COLOR_MODE;
        hdr.frameSize = frame.limit();
        short[] image = new short[65536];
        Vector<Rectangle> rects = new Vector<Rectangle>();
        // The decoded rectangle is expected at index 1, after an entry at index 0. image[0] and
        // image[65535] are the first and last of the 256x256 = 65536 pixels.
        VSCDecoder.UnCompress(image, new byte[65536], new short[65536], new byte[65536], frame, hdr, rects);
        assertEquals(new Rectangle(0, 0, 256, 256), rects.get(1));
        assertEquals(0x1234, image[0]);
        assertEquals(0x1234, image[65535]);
    }
}
