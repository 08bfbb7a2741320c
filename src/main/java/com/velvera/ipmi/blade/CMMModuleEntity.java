/*
 * Decodes a status record for one chassis management module and prints it as debug text or as a
 * row of a small fixed-width table. fromRaw copies each of the first 11 bytes into its own field
 * and keeps the array. The module index and the connected flag are not in the record and change
 * only through their setters. toFormatedHeader and toFormatedString share one template, and a
 * module whose present byte is 0 prints no row.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.ByteUtility;

import java.util.Observable;

public class CMMModuleEntity extends Observable {

    private byte present;
    private byte masterSlave;
    private byte status;
    private byte slot;
    private byte reserve2;
    private byte reserve3;
    private byte reserve4;
    private byte reserve5;
    private byte reserve6;
    private byte reserve7;
    private byte reserve8;
    private byte[] raw;
    private int moduleIndex;
    /**
     * Starts false and changes only through setConnected; fromRaw never touches it, and only
     * toString reads it in this class.
     */
    private boolean connected = false;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\npresent =" + present);
        sb.append("\nmasterSlave =" + masterSlave);
        sb.append("\nstatus =" + status);
        sb.append("\nslot =" + slot);
        sb.append("\nreserve2 =" + reserve2);
        sb.append("\nreserve3 =" + reserve3);
        sb.append("\nreserve4 =" + reserve4);
        sb.append("\nreserve5 =" + reserve5);
        sb.append("\nreserve6 =" + reserve6);
        sb.append("\nreserve7 =" + reserve7);
        sb.append("\nreserve8 =" + reserve8);
        sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));
        sb.append("\nconnected =" + connected);
        return sb.toString();
    }

    /**
     * Returns false unless the length equals BladeSystemEntity.CMM_MODULE_DATA_SIZE. The catch
     * covers a record shorter than the 11 bytes read; in that case the fields before the failing
     * index are already overwritten and raw keeps its old value.
     */
    public boolean fromRaw(byte[] raw) {
        if (raw.length != BladeSystemEntity.CMM_MODULE_DATA_SIZE) {
            return false;
        }
        try {
            present = raw[0];
            masterSlave = raw[1];
            status = raw[2];
            slot = raw[3];
            reserve2 = raw[4];
            reserve3 = raw[5];
            reserve4 = raw[6];
            reserve5 = raw[7];
            reserve6 = raw[8];
            reserve7 = raw[9];
            reserve8 = raw[10];
            this.raw = raw;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
        return true;
    }

    public void setPresent(byte present) {
        this.present = present;
    }

    public void setMasterSlave(byte masterSlave) {
        this.masterSlave = masterSlave;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    public void setReserve2(byte reserve2) {
        this.reserve2 = reserve2;
    }

    public void setReserve3(byte reserve3) {
        this.reserve3 = reserve3;
    }

    public void setReserve4(byte reserve4) {
        this.reserve4 = reserve4;
    }

    public void setReserve5(byte reserve5) {
        this.reserve5 = reserve5;
    }

    public void setReserve6(byte reserve6) {
        this.reserve6 = reserve6;
    }

    public void setReserve7(byte reserve7) {
        this.reserve7 = reserve7;
    }

    public void setReserve8(byte reserve8) {
        this.reserve8 = reserve8;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setSlot(byte slot) {
        this.slot = slot;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public byte getPresent() {
        return present;
    }

    public byte getMasterSlave() {
        return masterSlave;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Returns the stored array itself, so later writes to it are seen by toString.
     */
    public byte[] getRaw() {
        return raw;
    }

    public byte getReserve2() {
        return reserve2;
    }

    public byte getReserve3() {
        return reserve3;
    }

    public byte getReserve4() {
        return reserve4;
    }

    public byte getReserve5() {
        return reserve5;
    }

    public byte getReserve6() {
        return reserve6;
    }

    public byte getReserve7() {
        return reserve7;
    }

    public byte getReserve8() {
        return reserve8;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public byte getSlot() {
        return slot;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Must use the same template as toFormatedString so that the header and the rows line up.
     */
    public String toFormatedHeader() {
        String formatTemplate = " %-5s | %-6s | %-8s\n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatTemplate, "CMM", "M/S", "Status"));
        header.append(String.format(formatTemplate, "---", "---", "------"));
        return header.toString();
    }

    public String toFormatedString() {
        if (this.getPresent() == 0)
            return "";

        String formatTemplate = " %-5s | %-6s | %-8s\n";
        StringBuffer formatedString = new StringBuffer();
        // The label uses moduleIndex, which stays 0 unless setModuleIndex was called.
        String index = "CMM " + this.moduleIndex;
        // Only 0 counts as Master and only 0 as OK; any other value, such as 0x01 or 0xFF, shows
        // Slave or Err.
        String master = (this.getMasterSlave() == 0 ? "Master" : "Slave");
        String status = (this.getStatus() == 0 ? "OK" : "Err");
        formatedString.append(String.format(formatTemplate, index, master, status));

        return formatedString.toString();
    }
}
