package com.fennolio.kvm.jviewer.video;

import com.fennolio.kvm.jviewer.kvmpkts.FrameHdr;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * The Class VSCDecoder provides the methods to render
 * the Video.
 */
public class VSCDecoder {

    /** The Constant VSC_RECT_HDR_SIZE. */
    public static final int VSC_RECT_HDR_SIZE = 16;
    
    /** The Constant TILE_WIDTH. */
    public static final int TILE_WIDTH = 16;
    
    /** The Constant TILE_HEIGHT. */
    public static final int TILE_HEIGHT = 16;

    /** The Constant LRLE_COLOR_15BIT_DIRECT. */
    public final static byte LRLE_COLOR_15BIT_DIRECT = 8;
    
    /** The Constant LRLE_COLOR_7BIT_DIRECT. */
    public final static byte LRLE_COLOR_7BIT_DIRECT = 9;
    
    /** The Constant LRLE_COLOR_4BIT_PALETTE. */
    public final static byte LRLE_COLOR_4BIT_PALETTE = 10;
    
    /** The Constant LRLE_COLOR_4BIT_GREY. */
    public final static byte LRLE_COLOR_4BIT_GREY = 3;
    
    /** The Constant LRLE_COLOR_3BIT_GREY. */
    public final static byte LRLE_COLOR_3BIT_GREY = 2;
    
    /** The Constant NO_COMPRESSION. */
    public final static byte NO_COMPRESSION = 0;
    
    /** The Constant LRLE_8BIT. */
    public final static byte LRLE_8BIT = 1;
    
    /** The Constant LRLE_16BIT. */
    public final static byte LRLE_16BIT = 2;
    
    /** The Constant LRLE_32BIT. */
    public final static byte LRLE_32BIT = 3;
    
    /** The Constant DEFAULT_COLOR_MODE. */
    public static final byte DEFAULT_COLOR_MODE = 8;

    
    
    /**
     * UnCompress the Video Data using VSC compression based on the Frame Header
     * Format.
     *
     * @param imagebuf_short the destination video buffer for 15 bit
     * decoding
     * @param imagebuf_byte the destination video buffer for 7 bit/4 bit/3 bit 
     * decoding
     * @param LRLEBuff_short the intermediate buffer for 15 bit decoding
     * to hold one Frame
     * @param LRLEBuff_byte the intermediate buffer for 7 bit/4 bit/3 bit decoding to
     * hold one Frame
     * @param srcByteBuf the source buffer containing compressed video data
     * @param frame_hdr the frame header containing various attributes related
     * to the Frame
     * @param vector_rects Vector cotaining the Rectangles of UnCompressed Video
     * Data.
     */
    public static void UnCompress(short imagebuf_short[], byte imagebuf_byte[], short LRLEBuff_short[], byte LRLEBuff_byte[], ByteBuffer srcByteBuf, FrameHdr frame_hdr, Vector<Rectangle> vector_rects) {
        int buf_counter = 0;
        int encoding;
        int scrsize;
        int size;
        short x;
        short y;
        short w;
        short h;
        byte round = 0, round_4[] = {0, 3, 2, 1};

        // This sets the byte order on the caller's buffer, so it stays little-endian after return.
        srcByteBuf.order(ByteOrder.LITTLE_ENDIAN);

        // buf_counter counts header plus payload bytes. Each header is four shorts x, y, w, h and
        // two ints, encoding and size, which is VSC_RECT_HDR_SIZE = 16 bytes.
        while (buf_counter < frame_hdr.frameSize) {

            x = srcByteBuf.getShort();
            y = srcByteBuf.getShort();
            w = srcByteBuf.getShort();
            h = srcByteBuf.getShort();
            // Shorts are widened to int, so even 32767*32767 fits without overflow.
            scrsize = w * h;
            encoding = srcByteBuf.getInt();
            size = srcByteBuf.getInt();

            // A bad size ends the whole frame rather than skipping one rectangle. Rectangles
            // decoded so far stay in vector_rects, and this one is not added.
            if (size < 0 || size > srcByteBuf.remaining()) {
                break;
            }

            // Each color-mode branch runs only if fitsScreen accepts the rectangle against that
            // mode's buffers. Otherwise control falls to the final else.
            if (frame_hdr.color_mode == DEFAULT_COLOR_MODE
                    && fitsScreen(x, y, w, h, frame_hdr.resX, frame_hdr.resY, imagebuf_short.length, LRLEBuff_short.length)) {
                if (encoding == LRLE_16BIT) {
                    UnCompressLRLE_15_direct_16(LRLEBuff_short, srcByteBuf, size, scrsize);
                }
                else if (encoding == LRLE_32BIT) {
                    UnCompressLRLE_15_direct_32(LRLEBuff_short, srcByteBuf, size, scrsize);
                }
                else if (encoding == NO_COMPRESSION) {
                    UnCompressLRLE_15_direct(LRLEBuff_short, srcByteBuf, size);
                }
                else {
                    srcByteBuf.position(srcByteBuf.position() + size);
                }

                Draw_15_direct(imagebuf_short, LRLEBuff_short, x, y, w, h, frame_hdr.resX, frame_hdr.resY);

            } else if (frame_hdr.color_mode == LRLE_COLOR_7BIT_DIRECT
                    && fitsScreen(x, y, w, h, frame_hdr.resX, frame_hdr.resY, imagebuf_byte.length, LRLEBuff_byte.length)) {
     
                if (encoding == LRLE_16BIT) {
                    UnCompressLRLE_7_direct_16(LRLEBuff_byte, srcByteBuf, size, scrsize);
                } else if (encoding == LRLE_32BIT) {
                    UnCompressLRLE_7_direct_32(LRLEBuff_byte, srcByteBuf, size, scrsize);
                } else if (encoding == NO_COMPRESSION) {
                    UnCompressLRLE_7_direct(LRLEBuff_byte, srcByteBuf, size);
                } else {
                    srcByteBuf.position(srcByteBuf.position() + size);
                }
                Draw_7_direct(imagebuf_byte, LRLEBuff_byte, x, y, w, h, frame_hdr.resX, frame_hdr.resY);
            } else if (((frame_hdr.color_mode == LRLE_COLOR_4BIT_PALETTE) || (frame_hdr.color_mode == LRLE_COLOR_4BIT_GREY))
                    && fitsScreen(x, y, w, h, frame_hdr.resX, frame_hdr.resY, imagebuf_byte.length, LRLEBuff_byte.length)) {
                UnCompressLRLE_CRLE_4(LRLEBuff_byte, srcByteBuf, size);
                Draw_7_direct(imagebuf_byte, LRLEBuff_byte, x, y, w, h, frame_hdr.resX, frame_hdr.resY);
            } else if (frame_hdr.color_mode == LRLE_COLOR_3BIT_GREY
                    && fitsScreen(x, y, w, h, frame_hdr.resX, frame_hdr.resY, imagebuf_byte.length, LRLEBuff_byte.length)) {
                UnCompressLRLE_CRLE_3(LRLEBuff_byte, srcByteBuf, size);
                Draw_7_direct(imagebuf_byte, LRLEBuff_byte, x, y, w, h, frame_hdr.resX, frame_hdr.resY);

            } else {
                // Skipping exactly size bytes keeps the next header aligned. The skipped rectangle
                // is still added to vector_rects below.
                srcByteBuf.position(srcByteBuf.position() + size);
            }

            // dummy to 4 length
            round = round_4[size % 4];

            buf_counter += VSC_RECT_HDR_SIZE + size;

            // Every rectangle that reaches this point is reported, whether it was drawn or
            // skipped.
            vector_rects.add(new Rectangle(x, y, w, h));

        }

    }

    /**
     * Widths and heights are in pixels. The long casts keep w*h and the last-row end from
     * overflowing int before the length checks. Example: a 1024x768 screen with x=1000 and w=32
     * fails, since 1032 > 1024.
     */
    private static boolean fitsScreen(short x, short y, short w, short h, int screen_width, int screen_height, int destLength, int srcLength) {
        return x >= 0 && y >= 0 && w >= 0 && h >= 0
                && x + w <= screen_width && y + h <= screen_height
                && (long) (y + h) * screen_width <= destLength
                && (long) w * h <= srcLength;
    }

    /**
     * Render 15 bit Uncompressed Video Data on Screen. using VSC compression
     *
     * @param destbuf the destination buffer
     * @param srcByteBuf the source Raw video data buffer
     * @param x the x-coordinate of the rectangle starting position
     * @param y the y-coordinate of the rectangle starting position
     * @param w the width of the Frame
     * @param h the height of the Frame
     * @param screen_width the width of the destination screen
     * @param screen_height the height of the destination Screen
     */
    public static void Draw_15_RAW(short destbuf[], ByteBuffer srcByteBuf, short x, short y, short w, short h, int screen_width, int screen_height) {
        // Pixels arrive tile by tile: 256 shorts per 16x16 tile, row by row within the tile. Tiles
        // go left to right, then downward. A tile is always read in full, even where w or h is not
        // a multiple of 16.
        int count_x;
        int count_y;
        int position;
        int i, j;

        for (count_y = y; count_y < y + h; count_y += TILE_HEIGHT) {
            for (count_x = x; count_x < x + w; count_x += TILE_WIDTH) {
                position = count_y * screen_width + count_x;
                for (i = 0; i < TILE_HEIGHT; i++) {
                    for (j = 0; j < TILE_WIDTH; j++) {
                        destbuf[position + j] = srcByteBuf.getShort();
                    }
                    position += screen_width;
                }
            }
        }
    }

    /**
     * UnCompress the LRLE 15 bit Data.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     */
    public static void UnCompressLRLE_15_direct(short destbuf[], ByteBuffer srcByteBuf, int size) {
        // Each pass reads two bytes as one little-endian pixel. Pixels beyond destbuf are still
        // read and dropped, so the position ends after the payload.
        int dest_counter = 0;
        int src_counter = 0;
        short prev_pixel = 0;
        short curr_byte = 0;

        while (src_counter < size) {
            curr_byte = (short) (0xff & srcByteBuf.get());
            src_counter++;
            curr_byte |= (short) (0xff & srcByteBuf.get()) << 8;
            src_counter++;
            if (dest_counter < destbuf.length) {
                destbuf[dest_counter++] = curr_byte;
            }
        }
    }

    /**
     * UnCompress the LRLE 16 bit Data for 15 bit Mode.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     * @param scrsize the size of the frame size
     */
    public static void UnCompressLRLE_15_direct_16(short destbuf[], ByteBuffer srcByteBuf, int size, int scrsize) {
        // Decoding runs backward from the end of the payload and fills destbuf from index
        // scrsize-1 down to 0. The last 16-bit word is a count: with bit 15 set, the word before
        // it is one pixel repeated count&0x7FFF times; otherwise the count words before it are
        // copied as they are. Example: the words 0x1234, 0x8003 give three copies of 0x1234 at the
        // top three indexes.
        int dest_counter = scrsize - 1;
        short curr_byte = 0;
        short len = 0;
        int old_pos = srcByteBuf.position();
        int src_counter = old_pos + (size - 2);

        for (;;) {
            len = srcByteBuf.getShort(src_counter);
            src_counter -= 2;
            // The loop ends when the word just read as a count sits at the start of the payload,
            // so a count word there is never acted on.
            if (src_counter < old_pos) {
                break;
            }

            len &= 0xffff;
            if (0 != (0x8000 & len)) {
                len &= 0x7FFF;
                curr_byte = srcByteBuf.getShort(src_counter);
                src_counter -= 2;
                while ((0 != len) && (dest_counter >= 0)) {
                    destbuf[dest_counter--] = curr_byte;
                    len--;
                }
            } else {
                while ((0 != len) && (dest_counter >= 0) && (src_counter >= old_pos)) {
                    curr_byte = srcByteBuf.getShort(src_counter);
                    src_counter -= 2;
                    destbuf[dest_counter--] = curr_byte;
                    len--;
                }
            }
        }

        // Absolute getShort does not move the position, so the whole payload is skipped here
        // explicitly.
        srcByteBuf.position(srcByteBuf.position() + size);
    }

    /**
     * UnCompress the LRLE 32 bit Data for 15 bit Mode.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     * @param scrsize the size of the frame size
     */
    public static void UnCompressLRLE_15_direct_32(short destbuf[], ByteBuffer srcByteBuf, int size, int scrsize) {
        // This is the same backward scheme with 32-bit words and bit 31 as the run flag. Each
        // value word holds two pixels, the high half at the higher index. Example: 0xAAAABBBB
        // gives dest[i]=0xAAAA and dest[i-1]=0xBBBB.
        int dest_counter = scrsize - 1;
        short curr_byte_l = 0;
        short curr_byte_m = 0;
        int curr_byte = 0;
        int len = 0;
        int old_pos = srcByteBuf.position();
        int src_counter = old_pos + (size - 4);

        for (;;) {
            len = srcByteBuf.getInt(src_counter);
            src_counter -= 4;
            if (src_counter < old_pos) {
                break;
            }
            if (0 != ((1 << 31) & len)) {
                // The count keeps all 31 low bits.
                len = len & 0x7FFFFFFF; // remove bit 31
                curr_byte = srcByteBuf.getInt(src_counter);
                src_counter -= 4;
                curr_byte_m = (short) (0xffff & (curr_byte >> 16));
                curr_byte_l = (short) (0xffff & curr_byte);

                // Two entries are written per step, so the loop needs dest_counter of at least 1.
                // An odd leftover at index 0 is not written.
                while ((0 != len) && (dest_counter >= 1)) {
                    destbuf[dest_counter--] = curr_byte_m;
                    destbuf[dest_counter--] = curr_byte_l;
                    len--;
                }
            } else {
                while ((0 != len) && (dest_counter >= 1) && (src_counter >= old_pos)) {
                    curr_byte = srcByteBuf.getInt(src_counter);
                    src_counter -= 4;
                    curr_byte_m = (short) (0xffff & (curr_byte >> 16));
                    curr_byte_l = (short) (0xffff & curr_byte);
                    destbuf[dest_counter--] = curr_byte_m;
                    destbuf[dest_counter--] = curr_byte_l;
                    len--;
                }
            }
        }

        srcByteBuf.position(srcByteBuf.position() + size);
    }

    /**
     * Render 15 bit Uncompressed Video Data on Screen. using VSC compression
     *
     * @param destbuf the destination buffer
     * @param srcbuf the source uncompressed video data buffer
     * @param x the x-coordinate of the rectangle starting position
     * @param y the y-coordinate of the rectangle starting position
     * @param w the width of the Frame
     * @param h the height of the Frame
     * @param screen_width the width of the destination screen
     * @param screen_height the height of the destination Screen
     */
    public static void Draw_15_direct(short destbuf[], short srcbuf[], short x, short y, short w, short h, int screen_width, int screen_height) {
        // The w*h pixels in srcbuf are packed row after row with no gap. Bounds rest on the
        // fitsScreen check done by the caller.
        int src_counter = 0;
        int count_x;
        int count_y;
        int position;
        int i = 0;

        for (count_y = y; count_y < y + h; count_y++) {
            count_x = x;
            // Example: with screen_width 1024, x=16 and y=2, the row starts at index 2064.
            position = count_y * screen_width + count_x;
            for (i = 0; i < w; i++) {
                destbuf[position + i] = srcbuf[src_counter++];
            }
        }
    }

    /**
     * Render 7 bit Uncompressed Video Data on Screen. using VSC compression
     *
     * @param destbuf the destination buffer
     * @param srcbuf the source uncompressed video data buffer
     * @param x the x-coordinate of the rectangle starting position
     * @param y the y-coordinate of the rectangle starting position
     * @param w the width of the Frame
     * @param h the height of the Frame
     * @param screen_width the width of the destination screen
     * @param screen_height the height of the destination Screen
     */
    public static void Draw_7_direct(byte destbuf[], byte srcbuf[], short x, short y, short w, short h, int screen_width, int screen_height) {
        int src_counter = 0;
        int count_x;
        int count_y;
        int position;
        int i = 0;

        for (count_y = y; count_y < y + h; count_y++) {
            count_x = x;
            // The layout is the same as Draw_15_direct, with one byte per pixel instead of one
            // short.
            position = count_y * screen_width + count_x;
            for (i = 0; i < w; i++) {
                destbuf[position + i] = srcbuf[src_counter++];
            }
        }
    }

    /**
     * UnCompress the LRLE 7 bit Data.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     */
    public static void UnCompressLRLE_7_direct(byte destbuf[], ByteBuffer srcByteBuf, int size) {
        // Every payload byte is read. Bytes beyond destbuf are dropped so the source position
        // still ends after the payload.
        int dest_counter = 0;
        int src_counter = 0;
        byte curr_byte = 0;

        while (src_counter < size) {
            curr_byte = srcByteBuf.get();
            src_counter++;
            if (dest_counter < destbuf.length) {
                destbuf[dest_counter++] = curr_byte;
            }
        }
    }

    /**
     * UnCompress the LRLE 16 bit Data for 7 bit Mode.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     * @param scrsize the size of the frame size
     */
    public static void UnCompressLRLE_7_direct_16(byte destbuf[], ByteBuffer srcByteBuf, int size, int scrsize) {
        // The backward scheme here has 16-bit words that each hold two pixel bytes, the high byte
        // at the higher index.
        int dest_counter = scrsize - 1;
        byte curr_byte_l = 0;
        byte curr_byte_m = 0;
        short curr_byte = 0;
        short len = 0;
        int old_pos = srcByteBuf.position();
        int src_counter = old_pos + (size - 2);

        for (;;) {
            len = srcByteBuf.getShort(src_counter);
            src_counter -= 2;
            if (src_counter < old_pos) {
                break;
            }

            len &= 0xffff;
            if (0 != (0x8000 & len)) {
                len &= 0x7FFF;
                curr_byte = srcByteBuf.getShort(src_counter);
                src_counter -= 2;
                curr_byte_m = (byte) (0xff & (curr_byte >> 8));
                curr_byte_l = (byte) (0xff & curr_byte);
                while ((0 != len) && (dest_counter >= 1)) {
                    destbuf[dest_counter--] = curr_byte_m;
                    destbuf[dest_counter--] = curr_byte_l;
                    len--;
                }
            } else {
                while ((0 != len) && (dest_counter >= 1) && (src_counter >= old_pos)) {
                    curr_byte = srcByteBuf.getShort(src_counter);
                    src_counter -= 2;
                    curr_byte_m = (byte) (0xff & (curr_byte >> 8));
                    curr_byte_l = (byte) (0xff & curr_byte);
                    destbuf[dest_counter--] = curr_byte_m;
                    destbuf[dest_counter--] = curr_byte_l;
                    len--;
                }
            }
        }
        srcByteBuf.position(srcByteBuf.position() + size);
    }

    /**
     * UnCompress the LRLE 32 bit Data for 7 bit Mode.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     * @param scrsize the size of the frame size
     */
    public static void UnCompressLRLE_7_direct_32(byte destbuf[], ByteBuffer srcByteBuf, int size, int scrsize) {
        // Each 32-bit value word holds four pixel bytes, written from high byte to low byte at
        // descending indexes. That is why dest_counter must be at least 3.
        int dest_counter = scrsize - 1;
        byte curr_byte_1 = 0;
        byte curr_byte_2 = 0;
        byte curr_byte_3 = 0;
        byte curr_byte_4 = 0;
        int curr_byte = 0;
        int len = 0;
        int old_pos = srcByteBuf.position();
        int src_counter = old_pos + (size - 4);

        for (;;) {
            len = srcByteBuf.getInt(src_counter);
            src_counter -= 4;
            if (src_counter < old_pos) {
                break;
            }

            if (0 != ((1 << 31) & len)) {
                len = len & 0x7FFFFFFF; // remove bit 31
                curr_byte = srcByteBuf.getInt(src_counter);
                src_counter -= 4;
                curr_byte_4 = (byte) (0xff & (curr_byte >> 24));
                curr_byte_3 = (byte) (0xff & (curr_byte >> 16));
                curr_byte_2 = (byte) (0xff & (curr_byte >> 8));
                curr_byte_1 = (byte) (0xff & (curr_byte));

                while ((0 != len) && (dest_counter >= 3)) {
                    destbuf[dest_counter--] = curr_byte_4;
                    destbuf[dest_counter--] = curr_byte_3;
                    destbuf[dest_counter--] = curr_byte_2;
                    destbuf[dest_counter--] = curr_byte_1;
                    len--;
                }
            } else {
                while ((0 != len) && (dest_counter >= 3) && (src_counter >= old_pos)) {
                    curr_byte = srcByteBuf.getInt(src_counter);
                    src_counter -= 4;                                           
                    curr_byte_4 = (byte) (0xff & (curr_byte >> 24));
                    curr_byte_3 = (byte) (0xff & (curr_byte >> 16));
                    curr_byte_2 = (byte) (0xff & (curr_byte >> 8));
                    curr_byte_1 = (byte) (0xff & (curr_byte));

                    destbuf[dest_counter--] = curr_byte_4;
                    destbuf[dest_counter--] = curr_byte_3;
                    destbuf[dest_counter--] = curr_byte_2;
                    destbuf[dest_counter--] = curr_byte_1;
                    len--;
                }
            }
        }

        srcByteBuf.position(srcByteBuf.position() + size);
    }

    /**
     * UnCompress the LRLE CRLE 4 bit Data.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     */
    public static void UnCompressLRLE_CRLE_4(byte destbuf[], ByteBuffer srcByteBuf, int size) {
        // Bytes from 0xE0 up copy pixels from TILE_WIDTH entries back, one tile row above. The
        // count is the low five bits plus 1 (1 to 31); 0xFF instead takes the next byte plus 1 (1
        // to 256). Other bytes are runs: low nibble is the pixel and high nibble plus 1 is the
        // length. Because 0xE0 and above are taken first, run lengths are only 1 to 14.
        int dest_counter = 0;
        int src_counter = 0;
        byte prev_pixel = 0;
        byte curr_byte = 0;
        int run_value = 0;
        int prev_line_index = 0;
        byte pixel_value;

        while (src_counter < size) {
            // indicates one byte command
            curr_byte = srcByteBuf.get();
            src_counter++;
            if ((0xE0 & curr_byte) == 0xE0) // one byte command
            {
                if ((0xff & curr_byte) == 0xff) {
                    run_value = (0xff & srcByteBuf.get()) + 1;
                    src_counter++;
                } else {
                    run_value = (0x1f & curr_byte) + 1;
                }
                prev_line_index = dest_counter - TILE_WIDTH;
                // While fewer than TILE_WIDTH entries exist, prev_line_index is negative and a
                // copy command writes nothing. The source trails the write index by 16, so a long
                // copy repeats the rows it has just written.
                while (run_value > 0 && prev_line_index >= 0 && dest_counter < destbuf.length) {
                    destbuf[dest_counter++] = destbuf[prev_line_index++];
                    run_value--;
                }
            } else {
                // two byte command
                pixel_value = (byte) (0x0f & curr_byte);
                run_value = ((0xf0 & curr_byte) >> 4) + 1;
                while (run_value > 0 && dest_counter < destbuf.length) {
                    destbuf[dest_counter++] = pixel_value;
                    run_value--;
                }
            }
        }
    }

    /**
     * UnCompress the LRLE CRLE 3 bit Data.
     *
     * @param destbuf the dest uncompressed data buffer
     * @param srcByteBuf the src compressed data buffer
     * @param size the size of the compressed Data
     */
    public static void UnCompressLRLE_CRLE_3(byte destbuf[], ByteBuffer srcByteBuf, int size) {
        int dest_counter = 0;
        int src_counter = 0;
        byte prev_pixel = 0;
        byte curr_byte = 0;
        int run_value = 0;
        int prev_line_index = 0;
        byte pixel_value;

        while (src_counter < size) {
            // indicates one byte command
            curr_byte = srcByteBuf.get();
            src_counter++;
            if ((0xE0 & curr_byte) == 0xE0) // one byte command
            {
                if ((0xff & curr_byte) == 0xff) {
                    run_value = (0xff & srcByteBuf.get()) + 1;
                    src_counter++;
                } else {
                    run_value = (0x1f & curr_byte) + 1;
                }
                prev_line_index = dest_counter - TILE_WIDTH;
                while (run_value > 0 && prev_line_index >= 0 && dest_counter < destbuf.length) {
                    destbuf[dest_counter++] = destbuf[prev_line_index++];
                    run_value--;
                }
            } else {
                // two byte command
                pixel_value = (byte) (0x07 & curr_byte);
                // Low three bits are the pixel and the top five bits plus 1 are the length. Bytes
                // from 0xE0 up are copy commands, so runs here are 1 to 28.
                run_value = ((0xf8 & curr_byte) >> 3) + 1;
                while (run_value > 0 && dest_counter < destbuf.length) {
                    destbuf[dest_counter++] = pixel_value;
                    run_value--;
                }
            }
        }
    }

}
