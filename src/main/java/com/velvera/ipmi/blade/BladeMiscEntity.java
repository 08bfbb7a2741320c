/*
 * Decodes a blade's secondary record into an address, a failure counter, a status byte and a fixed
 * 21-byte name. It marks itself available once a decode succeeds, and BladeEntity reads that flag
 * and the name for its table row.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

public class BladeMiscEntity extends Observable {

    private boolean isAvailable;
    private byte[] ip = new byte[4];
    private byte[] ipmbFailCount = new byte[2];
    private byte status;
    private byte[] bladeName = new byte[21];
    private byte[] reserved = new byte[20];
    private byte[] raw;

    public String getBladeName() {
        // Decodes the 21 name bytes with the platform default charset; trim strips leading and
        // trailing characters up to space, which removes zero-byte padding.
        return new String(this.bladeName).trim();
    }

    /**
     * Needs at least 28 bytes (7 fixed plus 21 name bytes). A shorter array returns false with the
     * earlier bytes already copied and the availability flag left as it was.
     */
    public boolean fromRaw(byte[] raw) {
        try {
            ip[0] = raw[0];
            ip[1] = raw[1];
            ip[2] = raw[2];
            ip[3] = raw[3];
            ipmbFailCount[0] = raw[4];
            ipmbFailCount[1] = raw[5];
            status = raw[6];
            System.arraycopy(raw, 7, bladeName, 0, 21);
            isAvailable = true;
            this.raw = raw;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nip =" + ByteUtility.bytesToHex(ip));
        sb.append("\nipmbFailCount =" + ByteUtility.bytesToHex(ipmbFailCount));
        sb.append("\nstatus =" + ByteUtility.byteToHex(status));
        sb.append("\nbladeName =" + ByteUtility.bytesToHex(bladeName));
        sb.append("\nreserved =" + ByteUtility.bytesToHex(reserved));
        sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
        return sb.toString();
    }

    public boolean isIsAvailable() {
        return this.isAvailable;
    }
}
