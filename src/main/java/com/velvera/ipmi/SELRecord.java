package com.velvera.ipmi;

/**
 * One 16-byte SEL entry in the system event record layout: record ID, record type, time stamp,
 * generator ID, event message revision, sensor type and number, event direction and type, and
 * the three event data bytes.
 */
public class SELRecord {
    private final byte[] raw;

    public SELRecord(byte[] raw) {
        this.raw = raw;
    }

    /**
     * Seconds since 1970, LS byte first.
     */
    public byte[] getTimeStamp() {
        // Bytes 3 to 6 hold the time stamp; byte 2 is the record type.
        return ByteUtility.getBytes(raw, 3, 4);
    }

    public byte getSensorType() {
        return raw[10];
    }

    public byte getSensorNumber() {
        return raw[11];
    }

    /**
     * 80h for a deassertion event, else 0.
     */
    public byte getEventDir() {
        // Byte 12 holds the direction in bit 7 and the event type in bits 6-0, so 81h is a
        // deasserted event of type 01h.
        return (byte) (raw[12] & 0x80);
    }

    public byte getEventType() {
        return (byte) (raw[12] & 0x7F);
    }

    public byte getEventData1() {
        return raw[13];
    }

    public byte getEventData2() {
        return raw[14];
    }

    public byte getEventData3() {
        return raw[15];
    }

    public String toString() {
        return "SEL entry " + ByteUtility.bytesToHex(raw) + " (" + ByteUtility.fourByteToDate(getTimeStamp()) + ")";
    }
}
