package com.velvera.ipmi.blade;

/**
 * One power supply of the chassis, from its record: present, power (1 on), status (0 OK),
 * temperature and its high limit (degrees C), fan speed (in 100 RPM) and output (watts, two bytes
 * LS first).
 */
public class PowerSupplyEntity {
    private static final String TEMPLATE = " %-14s | %-5s | %-6s | %5s | %8s | %6s\n";
    private final int moduleIndex;
    private final byte present;
    private final byte power;
    private final byte status;
    private final byte temperature;
    private final byte temperatureHighLimit;
    private final int fanSpeed;
    private final int watt;

    /**
     * The record must hold at least eight bytes.
     */
    public PowerSupplyEntity(int moduleIndex, byte[] raw) {
        this.moduleIndex = moduleIndex;
        present = raw[0];
        power = raw[1];
        status = raw[2];
        temperature = raw[3];
        temperatureHighLimit = raw[4];
        // The fan byte is unsigned, in hundreds of RPM: 42 gives 4200 RPM.
        fanSpeed = (raw[5] & 0xFF) * 100;
        // Shift binds tighter than OR, so the high byte is moved up first. With raw[6]=0x2C and
        // raw[7]=0x01 this gives 0x012C = 300 W.
        watt = (raw[6] & 0xFF) | (raw[7] & 0xFF) << 8;
    }

    public byte getPresent() {
        return present;
    }

    public byte getStatus() {
        return status;
    }

    public byte getTemperature() {
        return temperature;
    }

    public byte getTemperatureHighLimit() {
        return temperatureHighLimit;
    }

    public String toFormatedHeader() {
        return String.format(TEMPLATE, "Power Supply", "Power", "Status", "Temp.", "Fan", "Watt")
                + String.format(TEMPLATE, "------------", "-----", "------", "-----", "---", "----");
    }

    /**
     * Empty for a supply that is not present.
     */
    public String toFormatedString() {
        if (present == 0)
            return "";
        // Any status but 0 shows Fail, and any power value but 1 shows Off.
        return String.format(TEMPLATE, "Power Supply " + moduleIndex, power == 1 ? "On" : "Off", status == 0 ? "OK" : "Fail",
                temperature + "C", fanSpeed + " RPM", watt + "W");
    }
}
