package com.velvera.ipmi;

/**
 * The answer of Get SEL Info.
 */
public class SELInfo {
    private final int logEntries;

    public SELInfo(byte[] raw) {
        // Bytes 1 and 2 hold the count, LS byte first.
        logEntries = (raw[1] & 0xFF) | (raw[2] & 0xFF) << 8;
    }

    public int getLogEntries() {
        return logEntries;
    }
}
