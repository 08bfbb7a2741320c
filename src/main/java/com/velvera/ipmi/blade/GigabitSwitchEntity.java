package com.velvera.ipmi.blade;

/**
 * One gigabit switch of the chassis, from its record: present, power (1 on), status (0 OK),
 * switch temperature (degrees C) and its IP address.
 */
public class GigabitSwitchEntity {
    private static final String TEMPLATE = " %-16s | %-5s | %-6s | %5s | %-15s\n";
    private final int moduleIndex;
    private final byte present;
    private final byte power;
    private final byte status;
    private final byte switchTemperature;
    private final String ip;

    public GigabitSwitchEntity(int moduleIndex, byte[] raw) {
        this.moduleIndex = moduleIndex;
        present = raw[0];
        power = raw[1];
        status = raw[2];
        // A signed byte, so temperatures run from -128 to 127 C.
        switchTemperature = raw[3];
        // Each octet is masked to 0-255: C0 A8 01 0A gives 192.168.1.10.
        ip = (raw[4] & 0xFF) + "." + (raw[5] & 0xFF) + "." + (raw[6] & 0xFF) + "." + (raw[7] & 0xFF);
    }

    public byte getPresent() {
        return present;
    }

    public byte getSwitchTemperature() {
        return switchTemperature;
    }

    public String toFormatedHeader() {
        return String.format(TEMPLATE, "Gigabit Switch", "Power", "Status", "Temp.", "IP")
                + String.format(TEMPLATE, "--------------", "-----", "------", "-----", "--");
    }

    /**
     * Empty for a switch that is not present.
     */
    public String toFormatedString() {
        if (present == 0)
            return "";
        // Any power value but 1 shows Off; any nonzero status shows Err.
        return String.format(TEMPLATE, "Gigabit Switch " + moduleIndex, power == 1 ? "On" : "Off", status == 0 ? "OK" : "Err",
                switchTemperature + "C", ip);
    }
}
