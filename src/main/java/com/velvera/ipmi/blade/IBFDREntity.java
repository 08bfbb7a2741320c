package com.velvera.ipmi.blade;

/**
 * The FDR InfiniBand module in one InfiniBand bay, from its record: present, type (1 an FDR
 * switch), power (1 on) and temperature (degrees C).
 */
public class IBFDREntity {
    private static final String TEMPLATE = " %-14s | %-5s | %5s\n";
    private final int moduleIndex;
    private final byte present;
    private final byte type;
    private final byte power;
    private final byte temperature;

    public IBFDREntity(int moduleIndex, byte[] raw) {
        this.moduleIndex = moduleIndex;
        present = raw[0];
        type = raw[1];
        power = raw[2];
        // A signed byte, so temperatures run from -128 to 127 C.
        temperature = raw[3];
    }

    public byte getPresent() {
        return present;
    }

    public boolean isIBFDR() {
        return type == 1;
    }

    public String toFormatedHeader() {
        return String.format(TEMPLATE, "FDR InfiniBand", "Power", "Temp.")
                + String.format(TEMPLATE, "--------------", "-----", "-----");
    }

    /**
     * Empty for a bay without an FDR switch.
     */
    public String toFormatedString() {
        // A bay that is present but holds another type of module prints nothing, though the table
        // still shows the header.
        if (present == 0 || !isIBFDR())
            return "";
        // Any power value but 1 shows Off.
        return String.format(TEMPLATE, "FDR Switch " + moduleIndex, power == 1 ? "On" : "Off", temperature + "C");
    }
}
