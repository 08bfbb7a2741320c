package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;

/**
 * A FRU inventory image (Platform Management FRU Information Storage Definition v1.0): the
 * common header, then the internal use, chassis, board, product and multi-record areas.
 */
public class FRU {
    public byte[] internalUse = new byte[0];
    public FRU_Chassis chassis = new FRU_Chassis();
    public FRU_Board board = new FRU_Board();
    public FRU_Product product = new FRU_Product();
    public FRU_MultiRecord multiRecord = new FRU_MultiRecord();
    public boolean isChassisExist;

    /**
     * The image, padded to a multiple of 8 bytes; the chassis area only when it exists.
     */
    public byte[] toRaw() {
        // The order matches common header bytes 1 to 5: internal use, chassis, board, product,
        // multi-record. An empty area is marked absent with offset 0.
        byte[][] areas = {internalUse, isChassisExist ? chassis.toRaw() : new byte[0], board.toRaw(), product.toRaw(),
            multiRecord.toRaw()};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[8];
        header[0] = 0x01;
        int offset = header.length;
        // Offsets count in 8-byte units from the image start. For example, with no internal use
        // and a 16-byte chassis area, the chassis gets 1 (byte 8) and the board gets 3 (byte 24).
        for (int i = 0; i < areas.length; i++) {
            if (areas[i].length > 0)
                header[i + 1] = (byte) (offset / 8);
            offset += areas[i].length;
        }
        header[7] = checksum(header);
        out.writeBytes(header);
        for (byte[] area : areas)
            out.writeBytes(area);
        while (out.size() % 8 != 0)
            out.write(0);
        return out.toByteArray();
    }

    /**
     * The byte that makes the sum of all bytes zero, the last byte not counted.
     */
    static byte checksum(byte[] raw) {
        int sum = 0;
        // The last byte is skipped so the checksum can be taken over a buffer whose last byte is
        // the checksum slot itself.
        for (int i = 0; i < raw.length - 1; i++)
            sum += raw[i];
        // If the counted bytes sum to 21h, the result is DFh, and 21h + DFh wraps to 00h.
        return (byte) -sum;
    }

    /**
     * An info area: its fixed bytes (byte 1 gets the length in 8-byte units), each field as 8-bit
     * text after its type/length byte, the custom fields as they are, the end mark C1h, padding
     * and the checksum.
     */
    static byte[] toArea(byte[] fixed, byte[][] fields, byte[] custom) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(fixed);
        for (byte[] field : fields) {
            // The top bits 11b mark 8-bit text, and the low six bits hold the length, so a field
            // fits only up to 63 bytes.
            out.write(0xC0 + field.length);
            out.writeBytes(field);
        }
        out.writeBytes(custom);
        out.write(0xC1);
        // The do-while always adds at least one byte, so the last byte, which becomes the
        // checksum, never overwrites the C1h mark.
        do
            out.write(0);
        while (out.size() % 8 != 0);
        byte[] raw = out.toByteArray();
        // The length is in 8-byte units: a 24-byte area gives 3.
        raw[1] = (byte) (raw.length / 8);
        raw[raw.length - 1] = checksum(raw);
        return raw;
    }
}
