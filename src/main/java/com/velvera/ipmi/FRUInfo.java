/*
 * Parses a FRU inventory image into the FRU model and renders it as aligned "name = value" lines.
 * fromRaw reads the common header's five area offsets, given in 8-byte units, and walks the
 * chassis, board and product areas with an Area cursor that moves past each type/length field in
 * turn. It then follows the multi-record chain. toReadableString formats the decoded fields and
 * turns the board's three-byte minute count into a date. Fields must be read in exactly the order
 * the area lays them out, since every read moves the shared cursor.
 */
package com.velvera.ipmi;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A FRU image read into its areas, and shown field by field with the field codes of fruw.
 */
public class FRUInfo {
    public FRU fru = new FRU();

    /**
     * Reads the areas the common header points to; an image without a version 1 header gives an
     * empty FRU.
     */
    public static FRUInfo fromRaw(byte[] raw) {
        FRUInfo fruInfo = new FRUInfo();
        FRU fru = fruInfo.fru;
        // Only the low nibble of byte 0 is compared, so 01h and 11h both pass; any other value
        // leaves every area at its defaults.
        if ((raw[0] & 0x0F) != 0x01)
            return fruInfo;
        int[] offsets = new int[5];
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = (raw[i + 1] & 0xFF) * 8;
        if (offsets[0] != 0) {
            // The internal use area has no length of its own, so it ends at the nearest later area
            // offset, or at the end of the image if none follows; internal use at 8 and chassis at
            // 16 copies bytes 8 to 15.
            int end = raw.length;
            for (int offset : offsets)
                if (offset > offsets[0] && offset < end)
                    end = offset;
            fru.internalUse = Arrays.copyOfRange(raw, offsets[0], end);
        }
        if (offsets[1] != 0) {
            // The +2 skips the area's format version and length bytes.
            Area area = new Area(raw, offsets[1] + 2);
            fru.isChassisExist = true;
            fru.chassis.chassisType = raw[area.index++];
            fru.chassis.partNumber = area.field();
            fru.chassis.serialNumber = area.field();
            fru.chassis.customChassisInfo = area.custom();
        }
        if (offsets[2] != 0) {
            Area area = new Area(raw, offsets[2] + 2);
            fru.board.languageCode = raw[area.index++];
            // Arguments are evaluated left to right, so the copy starts at the old index and the
            // cursor moves past the three date bytes in the same step.
            fru.board.mfgDateTime = Arrays.copyOfRange(raw, area.index, area.index += 3);
            fru.board.boardManufacturer = area.field();
            fru.board.boardProductName = area.field();
            fru.board.boardSerialNumber = area.field();
            fru.board.boardPartNumber = area.field();
            fru.board.fruFileID = area.field();
            fru.board.customBoardInfo = area.custom();
        }
        if (offsets[3] != 0) {
            Area area = new Area(raw, offsets[3] + 2);
            fru.product.languageCode = raw[area.index++];
            fru.product.productManufacturerName = area.field();
            fru.product.productName = area.field();
            fru.product.productPartModelNumber = area.field();
            fru.product.productVersion = area.field();
            fru.product.productSerialNumber = area.field();
            fru.product.assetTag = area.field();
            fru.product.fruFileID = area.field();
            fru.product.customProductInfo = area.custom();
        }
        // Each record is a 5-byte header (type, flags, length, record checksum, header checksum)
        // followed by length data bytes; the walk ends at the record that reports itself last, at
        // a zero offset, or when fewer than 5 bytes remain.
        for (int index = offsets[4]; index != 0 && index + 5 <= raw.length;) {
            FRU_MultiRecordData record = new FRU_MultiRecordData();
            record.recordTypeID = raw[index];
            record.flag = raw[index + 1];
            record.recordLength = raw[index + 2];
            record.recordChecksum = raw[index + 3];
            record.headerChecksum = raw[index + 4];
            // The length byte is masked so lengths above 127 are not taken as negative.
            record.data = Arrays.copyOfRange(raw, index + 5, index + 5 + (record.recordLength & 0xFF));
            fru.multiRecord.multiRecordData.add(record);
            index = record.isLastRecord() ? 0 : index + 5 + record.data.length;
        }
        return fruInfo;
    }

    /**
     * The fields of an info area from a position on.
     */
    private static class Area {
        /**
         * Maps each 4-bit BCD plus digit to its character, indexed by the digit value.
         */
        private static final byte[] BCD_PLUS = "0123456789 -.???".getBytes();
        final byte[] raw;
        int index;

        Area(byte[] raw, int index) {
            this.raw = raw;
            this.index = index;
        }

        /**
         * The next type/length field as text: BCD plus and 6-bit packed ASCII decoded, 8-bit
         * text and binary as they are.
         */
        byte[] field() {
            int typeLength = raw[index++] & 0xFF;
            // The low 6 bits give the byte count and the top 2 bits the type: 0 binary, 1 BCD
            // plus, 2 6-bit packed ASCII, 3 8-bit text.
            byte[] value = Arrays.copyOfRange(raw, index, index += typeLength & 0x3F);
            byte[] text = value;
            // BCD plus packs two digits per byte, high nibble first, so bytes 12h 5Bh give "125-".
            if (typeLength >> 6 == 1) {
                text = new byte[value.length * 2];
                for (int i = 0; i < text.length; i++)
                    text[i] = BCD_PLUS[value[i / 2] >> (i % 2 == 0 ? 4 : 0) & 0x0F];
            } else if (typeLength >> 6 == 2) {
                // Every 3 bytes carry four 6-bit characters, least significant bits first, each
                // offset by 20h; character i starts at bit 6*i and may straddle two bytes, hence
                // the 16-bit window. Character 1 takes the two high bits of byte 0 and the four
                // low bits of byte 1. Lengths not divisible by 3 truncate: 2 bytes give 2
                // characters.
                text = new byte[value.length * 4 / 3];
                for (int i = 0; i < text.length; i++) {
                    int bit = i * 6;
                    int bits = (value[bit / 8] & 0xFF) | (bit / 8 + 1 < value.length ? (value[bit / 8 + 1] & 0xFF) << 8 : 0);
                    text[i] = (byte) (0x20 + (bits >> (bit % 8) & 0x3F));
                }
            }
            return text;
        }

        /**
         * The custom fields up to the end mark C1h, with their type/length bytes.
         */
        byte[] custom() {
            int start = index;
            // Whole fields are skipped, so a data byte equal to C1h inside a field is not taken as
            // the end mark; the result keeps the type/length bytes, matching how toArea writes
            // custom bytes unchanged.
            while ((raw[index] & 0xFF) != 0xC1)
                field();
            return Arrays.copyOfRange(raw, start, index);
        }
    }

    public String toReadableString() {
        StringBuffer sb = new StringBuffer();
        // Chassis lines appear only when the header pointed to a chassis area; board and product
        // lines always appear, blank when their areas were absent.
        if (fru.isChassisExist) {
            line(sb, "Chassis Type (CT)", ByteUtility.byteToHex(fru.chassis.chassisType) + "h");
            line(sb, "Chassis Part Number (CP)", new String(fru.chassis.partNumber));
            line(sb, "Chassis Serial Number (CS)", new String(fru.chassis.serialNumber));
        }
        line(sb, "Board Mfg. Date/Time (BDT)", boardDateTime());
        line(sb, "Board Manufacturer (BM)", new String(fru.board.boardManufacturer));
        line(sb, "Board Product Name (BPN)", new String(fru.board.boardProductName));
        line(sb, "Board Serial Number (BS)", new String(fru.board.boardSerialNumber));
        line(sb, "Board Part Number (BP)", new String(fru.board.boardPartNumber));
        line(sb, "Product Manufacturer (PM)", new String(fru.product.productManufacturerName));
        line(sb, "Product Name (PN)", new String(fru.product.productName));
        line(sb, "Product Part/Model Number (PPM)", new String(fru.product.productPartModelNumber));
        line(sb, "Product Version (PV)", new String(fru.product.productVersion));
        line(sb, "Product Serial Number (PS)", new String(fru.product.productSerialNumber));
        line(sb, "Product Asset Tag (PAT)", new String(fru.product.assetTag));
        sb.append(fru.multiRecord.toString());
        return sb.toString();
    }

    private static void line(StringBuffer sb, String name, String value) {
        // Names are left-aligned in 32 columns so the values line up.
        sb.append(String.format("%-32s = %s\n", name, value));
    }

    /**
     * The board's manufacturing time, counted from 1996-01-01 00:00 in the local time zone as
     * fruw writes it.
     */
    private String boardDateTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so counting starts at midnight instead of the current time
        // of day.
        calendar.clear();
        calendar.set(1996, Calendar.JANUARY, 1);
        // The three bytes form a little-endian minute count: 3Ch 00h 00h is 60 minutes, which
        // prints as 1996/01/01 01:00.
        calendar.add(Calendar.MINUTE, (fru.board.mfgDateTime[0] & 0xFF) | (fru.board.mfgDateTime[1] & 0xFF) << 8
                | (fru.board.mfgDateTime[2] & 0xFF) << 16);
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(calendar.getTime());
    }
}
