package com.velvera.ipmi;

/**
 * The answer of Get SDR Repository Info.
 */
public class SDRInfo {
    private final int recordCount;

    /**
     * Bytes 1 and 2 hold the count, LS byte first: 34h 12h give 4660.
     */
    public SDRInfo(byte[] raw) {
        recordCount = (raw[1] & 0xFF) | (raw[2] & 0xFF) << 8;
    }

    public int getRecordCount() {
        return recordCount;
    }
}
