package com.velvera.ipmi;

/**
 * The Node Manager OEM SDR (record type C0h), which tells where the Node Manager answers. Its
 * bytes from the record ID on: 0-1 record ID, 2 SDR version, 3 type C0h, 4 length, 5-7
 * manufacturer ID 57 01 00, 8 subtype 0Dh (Node Manager discovery), 9 version, 10 slave address of
 * the Node Manager's controller, 11 its channel (bits 7-4) and LUN (bits 1-0), 12-15 the sensor
 * numbers of its health, exception, operational capabilities and alert threshold events.
 */
public class SDRRecordC0h_NMOEMSDR {
    private final byte[] record;

    SDRRecordC0h_NMOEMSDR(byte[] record) {
        this.record = record;
    }

    public boolean isNMOEMSDR() {
        // The length test comes first so the fixed indexes below stay in range. C0h is cast to
        // byte because Java bytes are signed and 0xC0 alone would never match.
        return record.length >= 16 && record[3] == (byte) 0xC0 && record[5] == 0x57 && record[6] == 0x01 && record[7] == 0x00
                && record[8] == 0x0D;
    }

    /**
     * Whether the Node Manager is a controller of its own on IPMB, not the BMC (20h) itself.
     */
    public boolean isIPMB() {
        // 20h is the BMC's own slave address.
        return getSlaveAddress() != 0x20;
    }

    public byte getSlaveAddress() {
        // Bit 0 is cleared before use, so 21h compares as 20h.
        return (byte) (record[10] & 0xFE);
    }

    public byte getChannel() {
        // The shift sign-extends, and the mask keeps 0-15; B2h gives channel 11, LUN 2.
        return (byte) ((record[11] >> 4) & 0x0F);
    }

    public String toString() {
        // The record ID is printed MS byte first.
        return "Record ID     = " + ByteUtility.byteToHex(record[1]) + ByteUtility.byteToHex(record[0]) + "h\n"
                + "Version       = " + record[9] + "\n"
                + "Slave Address = " + ByteUtility.byteToHex(getSlaveAddress()) + "h\n"
                + "Channel       = " + getChannel() + ", LUN " + (record[11] & 0x03) + "\n"
                + "Sensors       = health " + ByteUtility.byteToHex(record[12]) + "h, exception " + ByteUtility.byteToHex(record[13])
                + "h, operational capabilities " + ByteUtility.byteToHex(record[14]) + "h, alert threshold "
                + ByteUtility.byteToHex(record[15]) + "h";
    }
}
