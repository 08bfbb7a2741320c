package com.velvera.ipmi;

import java.util.HashMap;

/**
 * A sensor record of the SDR repository (IPMI v2.0 section 43): full (01h) or compact (02h). A
 * full record converts raw readings: y = L[(M*x + B*10^K1) * 10^K2].
 */
public class SDRRecord {
    /** The sensor records of the last repository read, by unsigned sensor number in decimal. */
    public static HashMap<String, SDRRecord> sensorNumberToSDRRecord = new HashMap<String, SDRRecord>();
    public static HashMap<String, String> sensorNumberToSensorName = new HashMap<String, String>();

    /** The record from its record ID on. */
    private final byte[] raw;

    public SDRRecord(byte[] raw) {
        this.raw = raw;
    }

    private boolean isFull() {
        // Byte 3 is the record type; only a full (01h) record carries conversion factors.
        return raw[3] == 0x01;
    }

    public int getRecordID() {
        return (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8;
    }

    public byte getSensorNumber() {
        return raw[7];
    }

    public byte getSensorType() {
        return raw[12];
    }

    public String getSensorName() {
        // The name's type/length byte sits at 47 in a full record and at 31 in a compact one.
        int index = isFull() ? 47 : 31;
        // The low 5 bits give the length, clamped to the bytes left so a short record never reads
        // past its end; C8h means 8 characters.
        int length = Math.min(raw[index] & 0x1F, raw.length - index - 1);
        return new String(raw, index + 1, length).trim();
    }

    /**
     * Upper critical threshold; 0 for a compact record, which has no conversion.
     */
    public double getHiLimit() {
        // A threshold is stored as a raw reading, so it goes through the same conversion.
        return isFull() ? calSensorReading(raw[37] & 0xFF) : 0;
    }

    /**
     * Lower critical threshold.
     */
    public double getLowLimit() {
        return isFull() ? calSensorReading(raw[40] & 0xFF) : 0;
    }

    /**
     * The reading in its units from the raw byte; a compact record gives the raw value.
     */
    public double calSensorReading(int value) {
        if (!isFull())
            return value;
        int x = value;
        // Bits 7-6 of byte 20 give the data format: 01 one's complement, 10 two's complement, else
        // unsigned. One's complement FEh gives -1; two's complement FEh gives -2.
        if ((raw[20] & 0xC0) == 0x40 && (value & 0x80) != 0)
            x = -(~value & 0xFF);
        else if ((raw[20] & 0xC0) == 0x80)
            x = (byte) value;
        // M and B are 10 bits: 8 low bits in one byte, 2 high bits in bits 7-6 of the next,
        // shifted to bits 9-8. 02h with 40h gives 258; 3FFh gives -1.
        int m = signed((raw[24] & 0xFF) | (raw[25] & 0xC0) << 2, 10);
        int b = signed((raw[26] & 0xFF) | (raw[27] & 0xC0) << 2, 10);
        // Byte 29 holds K2 in bits 7-4 and K1 in bits 3-0, each a 4-bit signed value: Fh is -1.
        // The mask drops the sign extension of the shift.
        int k1 = signed(raw[29] & 0x0F, 4);
        int k2 = signed(raw[29] >> 4 & 0x0F, 4);
        // M=2, B=0, K2=-1 and x=100 give 20.0.
        double y = (m * x + b * Math.pow(10, k1)) * Math.pow(10, k2);
        // Low 7 bits of byte 23 select the linearization; 0 or any code above 11 returns y
        // unchanged.
        switch (raw[23] & 0x7F) {
        case 1: return Math.log(y);
        case 2: return Math.log10(y);
        case 3: return Math.log(y) / Math.log(2);
        case 4: return Math.exp(y);
        case 5: return Math.pow(10, y);
        case 6: return Math.pow(2, y);
        case 7: return 1 / y;
        case 8: return y * y;
        case 9: return y * y * y;
        case 10: return Math.sqrt(y);
        case 11: return Math.cbrt(y);
        default: return y;
        }
    }

    private static int signed(int value, int bits) {
        // signed(3FFh, 10) is -1; signed(8, 4) is -8; values below the sign bit stay as they are.
        return value >= 1 << (bits - 1) ? value - (1 << bits) : value;
    }

    public String doubleToString(double value) {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", value);
    }
}
