package com.velvera.ipmi;

import java.util.Calendar;

/**
 * OEM commands of the blade chassis manager (CMM), netFn 30h:
 * <ul>
 * <li>80h chassis layout: the numbers of blade slots, CMMs, power supplies, gigabit switches and
 * InfiniBand bays, then flags (bit 0: the blades' BMCs are reachable over IPMB);
 * <li>81h module record: a MODULE_ type and a 1-based index; the record as its entity in
 * com.velvera.ipmi.blade decodes it;
 * <li>82h module power: a MODULE_ type (power supply, gigabit switch, InfiniBand), the index, 0 off,
 * 1 on or 2 reset;
 * <li>83h burst power of blades: 0 down, 1 up, 2 reset or 3 soft shutdown, then the blade indexes
 * (FFh every blade); answers 0 done or 1 not enough power;
 * <li>84h blade name: 01h set, the blade, the name; 02h get, the blade;
 * <li>85h hardware information of a blade (see BladeHWInfo);
 * <li>86h the IP address of the other CMM;
 * <li>87h the CMM's normal function (its polling of the modules): 0 off, 1 on;
 * <li>88h get and 89h set a setting of a gigabit switch: the switch, a GB_ parameter, the value;
 * <li>8Ah power supply fan: 01h set, the supply, 0 auto or speed level 1 to 4; 02h get, the supply.
 * </ul>
 */
public class IPMICMMOEMCommand extends IPMICommand {
    public static final int MODULE_BLADE = 0;
    public static final int MODULE_BLADE_MISC = 1;
    public static final int MODULE_CMM = 2;
    public static final int MODULE_MB_SENSORS = 3;
    public static final int MODULE_POWER_SUPPLY = 4;
    public static final int MODULE_GIGABIT_SWITCH = 5;
    public static final int MODULE_10G_SWITCH = 6;
    public static final int MODULE_INFINIBAND = 7;
    public static final int MODULE_IB_QDR = 8;
    public static final int MODULE_IB_FDR = 9;

    /** Gigabit switch settings: boot image and IP mode one byte, addresses four, names text. */
    private static final int GB_BOOT_IMAGE = 1;
    private static final int GB_IP_MODE = 2;
    private static final int GB_IP = 3;
    private static final int GB_NETMASK = 4;
    private static final int GB_GATEWAY = 5;
    private static final int GB_USERNAME = 6;
    private static final int GB_PASSWORD = 7;
    /** Seconds since 1970, four bytes LS first. */
    private static final int GB_TIME = 8;
    /** Actions, set without a value. */
    private static final int GB_RESTART = 9;
    private static final int GB_RESET_TO_DEFAULT = 10;
    private static final int GB_COMMIT = 11;

    public IPMICMMOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    private IPMIMessage send(int cmd, byte[] data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // C0h is netFn 30h << 2, with LUN 0.
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) cmd, data);
        return ipmiInterface.send(ipmiMessage);
    }

    private boolean succeeds(int cmd, byte[] data) {
        IPMIMessage resMessage = send(cmd, data);
        // No answer and any nonzero completion code both give false; the caller cannot tell them
        // apart.
        return resMessage != null && resMessage.completionCode == 0;
    }

    /**
     * The answer's data; IPMIException when there is no answer or it tells a failure.
     */
    private byte[] request(String name, int cmd, byte[] data) throws IPMIException {
        IPMIMessage resMessage = send(cmd, data);
        if (resMessage == null)
            throw new IPMIException(resMessage, "Call " + name + " failed");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }

    public byte[] getChassisLayout() throws IPMIException {
        return request("getChassisLayout", 0x80, new byte[0]);
    }

    public byte[] getModuleRecord(int type, int index) throws IPMIException {
        return request("getModuleRecord", 0x81, new byte[] {(byte) type, (byte) index});
    }

    public boolean enablePowerSupply(byte index, byte enable) {
        // enable is 0 for off and 1 for on; 2 is the reset the reset methods send.
        return succeeds(0x82, new byte[] {MODULE_POWER_SUPPLY, index, enable});
    }

    public boolean enableGigabitSwitchPower(byte index, byte enable) {
        return succeeds(0x82, new byte[] {MODULE_GIGABIT_SWITCH, index, enable});
    }

    public boolean resetGigabitSwitch(byte index) {
        return succeeds(0x82, new byte[] {MODULE_GIGABIT_SWITCH, index, 2});
    }

    public boolean enableInfinibandPower(byte index, byte enable) {
        return succeeds(0x82, new byte[] {MODULE_INFINIBAND, index, enable});
    }

    public boolean resetInfiniband(byte index) {
        return succeeds(0x82, new byte[] {MODULE_INFINIBAND, index, 2});
    }

    /**
     * The CMM's status of the burst: 0 done, 1 not enough power.
     */
    public byte burstPowerControl(byte type, byte[] bladeIndexes) throws IPMIException {
        // The action byte comes first, then one byte per blade. An empty array sends only the
        // action.
        byte[] data = new byte[bladeIndexes.length + 1];
        data[0] = type;
        System.arraycopy(bladeIndexes, 0, data, 1, bladeIndexes.length);
        return request("burstPowerControl", 0x83, data)[0];
    }

    public void setBladeName(byte bladeIndex, String name) throws IPMIException {
        // The name is encoded with the platform default charset, and its length is not limited
        // here.
        byte[] text = name.getBytes();
        byte[] data = new byte[text.length + 2];
        data[0] = 0x01;
        data[1] = bladeIndex;
        System.arraycopy(text, 0, data, 2, text.length);
        request("setBladeName", 0x84, data);
    }

    public String getBladeName(byte bladeIndex) throws IPMIException {
        // trim drops trailing NUL or space padding as well as leading spaces.
        return new String(request("getBladeName", 0x84, new byte[] {0x02, bladeIndex})).trim();
    }

    public BladeHWInfo getBladeHWInfo(byte bladeIndex) throws IPMIException {
        return new BladeHWInfo(request("getBladeHWInfo", 0x85, new byte[] {bladeIndex}));
    }

    public String getCMMOtherIP() throws IPMIException {
        // Only the first four answer bytes are read; a shorter answer throws
        // ArrayIndexOutOfBoundsException.
        return toIP(request("getCMMOtherIP", 0x86, new byte[0]));
    }

    /**
     * Switches the CMM's polling of its modules off while requests are bridged to a blade, and
     * on again; the answer, or null.
     */
    public IPMIMessage setEnabledNormalFunctionCommand(boolean enabled) {
        // Returns the raw answer so callers can read the completion code themselves.
        return send(0x87, new byte[] {(byte) (enabled ? 1 : 0)});
    }

    public boolean setEnabledNormalFunction(boolean enabled) {
        IPMIMessage resMessage = setEnabledNormalFunctionCommand(enabled);
        return resMessage != null && resMessage.completionCode == 0;
    }

    private byte[] getGB(String name, byte gbIndex, int parameter) throws IPMIException {
        return request(name, 0x88, new byte[] {gbIndex, (byte) parameter});
    }

    private static byte[] gbSetting(byte gbIndex, int parameter, byte[] value) {
        // The layout is the switch, the parameter, then the value; actions send an empty value.
        byte[] data = new byte[value.length + 2];
        data[0] = gbIndex;
        data[1] = (byte) parameter;
        System.arraycopy(value, 0, data, 2, value.length);
        return data;
    }

    /**
     * Reports failure as false; setGBOrThrow reports it as an exception carrying the completion
     * code.
     */
    private boolean setGB(byte gbIndex, int parameter, byte[] value) {
        return succeeds(0x89, gbSetting(gbIndex, parameter, value));
    }

    /**
     * For the callers that catch IPMIException: true, or the exception.
     */
    private boolean setGBOrThrow(String name, byte gbIndex, int parameter, byte[] value) throws IPMIException {
        request(name, 0x89, gbSetting(gbIndex, parameter, value));
        return true;
    }

    private static String toIP(byte[] b) {
        // Bytes are signed, so the mask is needed: C0h prints as 192, not -64.
        return (b[0] & 0xFF) + "." + (b[1] & 0xFF) + "." + (b[2] & 0xFF) + "." + (b[3] & 0xFF);
    }

    /**
     * 1 the main image, 2 the fallback image.
     */
    public byte getGBBootUpImage(byte gbIndex) throws IPMIException {
        return getGB("getGBBootUpImage", gbIndex, GB_BOOT_IMAGE)[0];
    }

    public boolean setGBBootUpImage(byte gbIndex, byte image) throws IPMIException {
        return setGBOrThrow("setGBBootUpImage", gbIndex, GB_BOOT_IMAGE, new byte[] {image});
    }

    /**
     * 1 static IP, 2 DHCP.
     */
    public byte getGBIPMode(byte gbIndex) throws IPMIException {
        return getGB("getGBIPMode", gbIndex, GB_IP_MODE)[0];
    }

    public boolean setGBIPMode(byte gbIndex, byte mode) throws IPMIException {
        return setGBOrThrow("setGBIPMode", gbIndex, GB_IP_MODE, new byte[] {mode});
    }

    public String getGBIP(byte gbIndex) throws IPMIException {
        return toIP(getGB("getGBIP", gbIndex, GB_IP));
    }

    public boolean setGBIP(byte gbIndex, String ip) {
        return setGB(gbIndex, GB_IP, ByteUtility.ipToBytes(ip));
    }

    public String getGBNetMask(byte gbIndex) throws IPMIException {
        return toIP(getGB("getGBNetMask", gbIndex, GB_NETMASK));
    }

    public boolean setGBNetMask(byte gbIndex, String netmask) {
        return setGB(gbIndex, GB_NETMASK, ByteUtility.ipToBytes(netmask));
    }

    public String getGBGateway(byte gbIndex) throws IPMIException {
        return toIP(getGB("getGBGateway", gbIndex, GB_GATEWAY));
    }

    public boolean setGBGateway(byte gbIndex, String gateway) {
        return setGB(gbIndex, GB_GATEWAY, ByteUtility.ipToBytes(gateway));
    }

    public String getGBUsername(byte gbIndex) throws IPMIException {
        return new String(getGB("getGBUsername", gbIndex, GB_USERNAME)).trim();
    }

    public boolean setGBUsername(byte gbIndex, String username) {
        return setGB(gbIndex, GB_USERNAME, username.getBytes());
    }

    public String getGBPassword(byte gbIndex) throws IPMIException {
        return new String(getGB("getGBPassword", gbIndex, GB_PASSWORD)).trim();
    }

    public boolean setGBPassword(byte gbIndex, String password) {
        return setGB(gbIndex, GB_PASSWORD, password.getBytes());
    }

    public Calendar getGBTime(byte gbIndex) throws IPMIException {
        Calendar c = Calendar.getInstance();
        // The four bytes are seconds since 1970, least significant first; times 1000 gives
        // milliseconds.
        c.setTimeInMillis(ByteUtility.fourBytesToLongByLSBFirst(getGB("getGBTime", gbIndex, GB_TIME)) * 1000);
        return c;
    }

    public boolean setGBTime(byte gbIndex, Calendar time) {
        byte[] seconds = new byte[4];
        // The division drops the milliseconds; only whole seconds go in the four-byte field.
        ByteUtility.longTo4Bytes(seconds, 0, time.getTimeInMillis() / 1000);
        return setGB(gbIndex, GB_TIME, seconds);
    }

    public boolean setGBRestart(byte gbIndex) throws IPMIException {
        return setGBOrThrow("setGBRestart", gbIndex, GB_RESTART, new byte[0]);
    }

    public boolean setGBResetToDefault(byte gbIndex) throws IPMIException {
        return setGBOrThrow("setGBResetToDefault", gbIndex, GB_RESET_TO_DEFAULT, new byte[0]);
    }

    /**
     * Makes the settings set before it take effect.
     */
    public boolean setGBCommit(byte gbIndex) {
        // Call this after the other GB setters, or their values do not take effect.
        return setGB(gbIndex, GB_COMMIT, new byte[0]);
    }

    /**
     * 0 automatic, else the speed level 1 to 4.
     */
    public byte getPowerSupplyFanMode(byte index) throws IPMIException {
        // Subfunction 02h reads the mode; setPowerSupplyFanMode uses 01h.
        return request("getPowerSupplyFanMode", 0x8A, new byte[] {0x02, index})[0];
    }

    public boolean setPowerSupplyFanMode(byte index, byte mode) {
        return succeeds(0x8A, new byte[] {0x01, index, mode});
    }

    /**
     * Hardware of one blade, from its record: the number of CPUs, CPU speed (MHz, two bytes LS
     * first), memory (GB, two bytes LS first), the number of DIMMs and the BIOS version as text.
     */
    public static class BladeHWInfo {
        private final int cpuCount;
        private final int cpuSpeed;
        private final int memorySize;
        private final int dimmCount;
        private final String biosVersion;

        BladeHWInfo(byte[] raw) {
            cpuCount = raw[0] & 0xFF;
            // Two bytes, least significant first: 60h, 09h gives 0960h = 2400 MHz. << binds
            // tighter than |, so the high byte is shifted before the OR.
            cpuSpeed = (raw[1] & 0xFF) | (raw[2] & 0xFF) << 8;
            memorySize = (raw[3] & 0xFF) | (raw[4] & 0xFF) << 8;
            dimmCount = raw[5] & 0xFF;
            // Everything from byte 6 on is the text, read with the default charset. A record
            // shorter than 6 bytes throws.
            biosVersion = new String(raw, 6, raw.length - 6).trim();
        }

        public String toFormatString() {
            return "CPU          : " + cpuCount + " x " + cpuSpeed + " MHz\n"
                    + "Memory       : " + memorySize + " GB (" + dimmCount + " DIMMs)\n"
                    + "BIOS version : " + biosVersion;
        }
    }
}
