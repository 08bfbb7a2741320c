package com.velvera.ipmi.blade;

/**
 * The 10G module in one InfiniBand bay of the chassis, from its record: present, type (1 a 10G
 * switch, 2 a 10G pass-through), power (1 on), status (0 OK) and temperature (degrees C).
 */
public class TenGSwitchEntity {
    private static final String TEMPLATE = " %-18s | %-5s | %-6s | %5s\n";
    private final int moduleIndex;
    private final byte present;
    private final byte type;
    private final byte power;
    private final byte status;
    private final byte temperature;

    /**
     * Reads the first five bytes of the record, so raw must hold at least five.
     */
    public TenGSwitchEntity(int moduleIndex, byte[] raw) {
        this.moduleIndex = moduleIndex;
        present = raw[0];
        type = raw[1];
        power = raw[2];
        status = raw[3];
        temperature = raw[4];
    }

    public byte getPresent() {
        return present;
    }

    public boolean is10GSwitch() {
        return type == 1;
    }

    public boolean is10GPassThru() {
        return type == 2;
    }

    public String toFormatedHeader() {
        return String.format(TEMPLATE, "10G Module", "Power", "Status", "Temp.")
                + String.format(TEMPLATE, "----------", "-----", "------", "-----");
    }

    /**
     * Empty for a bay without a 10G module.
     */
    public String toFormatedString() {
        if (present == 0)
            return "";
        // A present module of any type but 1 is labelled a pass-through. Any nonzero status shows
        // Err.
        return String.format(TEMPLATE, (is10GSwitch() ? "10G Switch " : "10G Pass-thru ") + moduleIndex,
                power == 1 ? "On" : "Off", status == 0 ? "OK" : "Err", temperature + "C");
    }
}
