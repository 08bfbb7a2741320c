package com.velvera.ipmi.blade;

/**
 * The QDR InfiniBand module in one InfiniBand bay, from its record: present, type (1 a QDR
 * switch, 2 a QDR pass-through), power (1 on) and temperature (degrees C).
 */
public class IBQDREntity {
    private static final String TEMPLATE = " %-18s | %-5s | %5s\n";
    private final int moduleIndex;
    private final byte present;
    private final byte type;
    private final byte power;
    private final byte temperature;

    /**
     * Reads the first four bytes of the record, so raw must hold at least four; any later bytes
     * are ignored.
     */
    public IBQDREntity(int moduleIndex, byte[] raw) {
        this.moduleIndex = moduleIndex;
        present = raw[0];
        type = raw[1];
        power = raw[2];
        temperature = raw[3];
    }

    public byte getPresent() {
        return present;
    }

    public boolean isIBQDR() {
        return type == 1;
    }

    public boolean isIBQDRPassThru() {
        return type == 2;
    }

    public String toFormatedHeader() {
        return String.format(TEMPLATE, "QDR InfiniBand", "Power", "Temp.")
                + String.format(TEMPLATE, "--------------", "-----", "-----");
    }

    /**
     * Empty for a bay without a QDR module.
     */
    public String toFormatedString() {
        // A present module of any type other than 1 or 2 also gives an empty row.
        if (present == 0 || !(isIBQDR() || isIBQDRPassThru()))
            return "";
        // The bay number follows the kind, e.g. type 2 in bay 3 gives "QDR Pass-thru 3"; any power
        // value but 1 shows Off.
        return String.format(TEMPLATE, (isIBQDR() ? "QDR Switch " : "QDR Pass-thru ") + moduleIndex,
                power == 1 ? "On" : "Off", temperature + "C");
    }
}
