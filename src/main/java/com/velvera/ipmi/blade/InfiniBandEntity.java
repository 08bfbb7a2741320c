package com.velvera.ipmi.blade;

/**
 * The module in one InfiniBand bay of the chassis, from its record: present, flag, initialized
 * (1 when ready), power (1 on), temperature (degrees C), and three reserved bytes. The bay holds
 * a plain InfiniBand switch when reserve 3 and the flag's upper seven bits are 0.
 */
public class InfiniBandEntity {
    private static final String TEMPLATE = " %-12s | %-5s | %-11s | %5s\n";
    private final int moduleIndex;
    private final byte present;
    private final byte flag;
    private final byte initialized;
    private final byte power;
    private final byte temperature;
    private final byte reserve3;

    /**
     * The record must hold at least eight bytes. Bytes 5 and 6 are skipped, and of the reserved
     * bytes only byte 7 is kept.
     */
    public InfiniBandEntity(int moduleIndex, byte[] raw) {
        this.moduleIndex = moduleIndex;
        present = raw[0];
        flag = raw[1];
        initialized = raw[2];
        power = raw[3];
        temperature = raw[4];
        reserve3 = raw[7];
    }

    public byte getPresent() {
        return present;
    }

    public byte getFlag() {
        return flag;
    }

    public byte getInitialized() {
        return initialized;
    }

    public byte getTemperature() {
        return temperature;
    }

    public byte getReserve3() {
        return reserve3;
    }

    public String toFormatedHeader() {
        return String.format(TEMPLATE, "InfiniBand", "Power", "State", "Temp.")
                + String.format(TEMPLATE, "----------", "-----", "-----", "-----");
    }

    /**
     * Empty unless the bay holds a plain InfiniBand switch.
     */
    public String toFormatedString() {
        // The mask 0xFE keeps the flag's upper seven bits, so a flag of 0 or 1 still counts as a
        // plain switch. A flag of 2, or reserve 3 of 1, gives an empty row.
        if (present == 0 || reserve3 != 0 || (flag & 0xFE) != 0)
            return "";
        // Any power value but 1 shows Off, and any initialized value but 1 shows Not ready.
        return String.format(TEMPLATE, "InfiniBand " + moduleIndex, power == 1 ? "On" : "Off",
                initialized == 1 ? "Initialized" : "Not ready", temperature + "C");
    }
}
