package com.velvera.ipmi;

import java.util.Arrays;

/**
 * IPMI messaging support commands (netFn 06h): login and board detection, the users of LAN
 * channel 1, and the board family that a system GUID tells.
 * <p>
 * A family GUID ends in the signature B1h ADh and then the family's number, its index in
 * FAMILIES; any other GUID is of no known family.
 */
public class IPMIMessagingCommand extends IPMICommand {
    /**
     * The order matters: an entry's index is the family number carried in GUID byte 15, and index
     * 0 is the fallback for every other GUID.
     */
    private static final String[] FAMILIES = {"UNKNOWN", "ATEN", "ATENAspeed", "AMI", "AMIOnBoard", "AMIAddOn",
        "AMISIMBL", "AMIX9", "AMIAspeed", "CMM", "NormalBladeCMM", "TwinBladeCMM", "OfficeBladeCMM",
        "MicroBladeCMM", "MicroBladeNode", "Peppercon", "PepperconNoneKVM", "SIMBL", "OSA"};

    public IPMIMessagingCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Get Channel Authentication Capabilities for this channel at administrator level.
     */
    public IPMIMessage GetChannelAuthenticationCapabilitiesCommand() {
        // Channel 0Eh means the channel the request arrives on.
        return getChannelAuthenticationCapabilities((byte) 0x0E);
    }

    /**
     * The same with bit 7 of the channel set: the BMC may answer its IPMI v2.0 extended
     * capabilities.
     */
    public IPMIMessage GetChannelAuthenticationCapabilitiesCommandForPlus() {
        return getChannelAuthenticationCapabilities((byte) 0x8E);
    }

    private IPMIMessage getChannelAuthenticationCapabilities(byte channel) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // 18h is netFn 06h shifted into the upper six bits, LUN 0.
        ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x38, new byte[] {channel, IPMIInterfaceConfig.PRIVILEGE_ADMINISTRATOR});
        return ipmiInterface.send(ipmiMessage);
    }

    /**
     * The system GUID; null when it fails.
     */
    public byte[] getSystemGUID() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x37, new byte[0]);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null || resMessage.completionCode != 0)
            return null;
        return resMessage.data;
    }

    /**
     * Get Session Info for the session of the given ID; null when it fails.
     */
    public SessionInfo getCurrentlySessionInfo(int sessionID) {
        byte[] data = new byte[5];
        // Session index FFh selects the session by the four-byte session ID that follows.
        data[0] = (byte) 0xFF;
        ByteUtility.intTo4Bytes(data, 1, sessionID);
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x3D, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null || resMessage.completionCode != 0)
            return null;
        return SessionInfo.fromRaw(resMessage.data);
    }

    private IPMIMessage request(int cmd, byte... data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x18, (byte) cmd, data);
        return ipmiInterface.send(ipmiMessage);
    }

    private static boolean done(IPMIMessage resMessage) {
        return resMessage != null && resMessage.completionCode == 0;
    }

    /**
     * Get User Access on LAN channel 1: maximum user IDs, enable status and count of enabled
     * users, count of fixed names, access bits and privilege limit; null when it fails.
     */
    private byte[] getUserAccess(byte userID) {
        IPMIMessage resMessage = request(0x44, (byte) 0x01, userID);
        // A response shorter than four bytes cannot hold the privilege byte that the callers read.
        return done(resMessage) && resMessage.data.length >= 4 ? resMessage.data : null;
    }

    public int getNumberOfAvailableUser() {
        byte[] access = getUserAccess((byte) 1);
        // User 1 is asked only to get an answer. The counts in bytes 0 and 1 are read from it, not
        // any per-user value.
        return access == null ? 0 : access[0] & 0x3F;
    }

    public int getCountOfCurrentEnabledUser() {
        byte[] access = getUserAccess((byte) 1);
        return access == null ? 0 : access[1] & 0x3F;
    }

    public byte getUserPrivilegeByID(byte userID) {
        byte[] access = getUserAccess(userID);
        // The privilege limit is the low nibble. 0 also stands for failure.
        return access == null ? 0 : (byte) (access[3] & 0x0F);
    }

    /**
     * Whether the user ID is enabled by Set User Password (enable status 01b).
     */
    public boolean isEnableUser(byte userID) {
        byte[] access = getUserAccess(userID);
        // Bits 7-6 must be exactly 01b, meaning enabled.
        return access != null && (access[1] & 0xC0) == 0x40;
    }

    /**
     * Get User Name: the 16 bytes, or null when it fails.
     */
    private byte[] getUserName(byte userID) {
        IPMIMessage resMessage = request(0x46, userID);
        return done(resMessage) ? resMessage.data : null;
    }

    /**
     * The name up to its first 00h or FFh byte (a name cleared by FFh fill is empty); null when
     * it fails.
     */
    public String getUserNameByID(byte userID) {
        byte[] name = getUserName(userID);
        if (name == null)
            return null;
        int length = 0;
        while (length < name.length && name[length] != 0 && name[length] != (byte) 0xFF)
            length++;
        return new String(name, 0, length);
    }

    /**
     * The first byte of the name, a slot that holds one value; 0 when it fails.
     */
    public byte getUserNameBinByID(byte userID) {
        byte[] name = getUserName(userID);
        return name == null || name.length == 0 ? 0 : name[0];
    }

    public byte getUserIDByName(String userName) {
        int numberOfAvailableUser = getNumberOfAvailableUser();
        // IDs run from 1 to the maximum the BMC reports. The match is case-sensitive and the
        // lowest matching ID wins. Gives 0 when no ID matches or the count query fails.
        for (int i = 1; i <= numberOfAvailableUser; i++)
            if (userName.equals(getUserNameByID((byte) i)))
                return (byte) i;
        return 0;
    }

    /**
     * Set User Name with the 16 name bytes.
     */
    private boolean setUserName(byte userID, byte[] name) {
        byte[] data = new byte[17];
        data[0] = userID;
        // Names longer than 16 bytes are cut. Shorter ones are padded with 00h by the zeroed
        // array.
        System.arraycopy(name, 0, data, 1, Math.min(name.length, 16));
        return done(request(0x45, data));
    }

    public boolean setUserNameByID(byte userID, String userName) {
        return setUserName(userID, userName.getBytes());
    }

    public boolean setUserNameBinByID(byte userID, byte value) {
        // The value goes into byte 0 of the name, and the other 15 bytes are 00h.
        return setUserName(userID, new byte[] {value});
    }

    public boolean clearUserNameByFill0XFF(byte userID) {
        byte[] name = new byte[16];
        Arrays.fill(name, (byte) 0xFF);
        return setUserName(userID, name);
    }

    /**
     * Set User Password, operation set: a password longer than 16 bytes goes in the 20-byte form.
     */
    public boolean setUserPasswordByID(byte userID, String password) {
        byte[] bytes = password.getBytes();
        // Over 20 bytes is refused without sending anything.
        if (bytes.length > 20)
            return false;
        // Passwords of 17 to 20 bytes set bit 7 of the user ID byte to select the 20-byte form.
        // Unused bytes are padded with 00h. Operation 02h sets the password.
        int size = bytes.length > 16 ? 20 : 16;
        byte[] data = new byte[2 + size];
        data[0] = (byte) (userID | (size == 20 ? 0x80 : 0));
        data[1] = 0x02;
        System.arraycopy(bytes, 0, data, 2, bytes.length);
        return done(request(0x47, data));
    }

    public boolean setEnableUserByID(byte userID) {
        // Operation 01h enables the user and 00h disables it. No password bytes follow.
        return done(request(0x47, userID, (byte) 0x01));
    }

    public boolean setDisableUserByID(byte userID) {
        return done(request(0x47, userID, (byte) 0x00));
    }

    /**
     * Set User Access on LAN channel 1; flags 80h with bit 4 changes IPMI messaging to on or off.
     */
    private boolean setUserAccess(byte userID, int flags, byte privilege) {
        // Bit 0 of the first byte selects channel 1. Bit 7 allows bits 6-4 to change, and bit 4
        // turns IPMI messaging on. With flags 0 only the privilege byte takes effect, and it is
        // sent as given.
        return done(request(0x43, (byte) (flags | 0x01), userID, privilege));
    }

    public boolean setUserPrivilegeByID(byte userID, byte privilege) {
        return setUserAccess(userID, 0x00, privilege);
    }

    public boolean setEnableUserPlusByID(byte userID, byte privilege) {
        return setUserAccess(userID, 0x90, privilege);
    }

    public boolean setDisableUserPlusByID(byte userID, byte privilege) {
        return setUserAccess(userID, 0x80, privilege);
    }

    public static byte[] getSystemGUIDByIP(String ip) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        // Uses the timeout and retry values of a fresh IPMIInterfaceConfig.
        return getSystemGUIDByIP(ip, config.getTimeout(), config.getRetry());
    }

    /**
     * The system GUID asked outside a session; null when the host does not answer.
     */
    public static byte[] getSystemGUIDByIP(String ip, int timeout, int retry) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setTimeout(timeout);
        config.setRetry(retry);
        RMCP rmcp = new RMCP();
        rmcp.initialize(config);
        try {
            // The socket is closed whether the query returns, fails or throws.
            return new IPMIMessagingCommand(rmcp).getSystemGUID();
        } finally {
            rmcp.closeSocket();
        }
    }

    private static int family(byte[] guid) {
        // Bytes 13 and 14 must be B1h ADh, and byte 15 a listed number from 1 upward. A byte 15 of
        // 80h or more is negative as a byte and falls back to 0 as well.
        if (guid == null || guid.length != 16 || guid[13] != (byte) 0xB1 || guid[14] != (byte) 0xAD
                || guid[15] <= 0 || guid[15] >= FAMILIES.length)
            return 0;
        return guid[15];
    }

    public static String getFWTypeByGUID(byte[] guid) {
        // family() only ever returns an index inside FAMILIES, so this cannot throw.
        return FAMILIES[family(guid)];
    }

    public static boolean isATENGUID(byte[] guid) {
        return family(guid) == 1;
    }

    public static boolean isATENAspeedGUID(byte[] guid) {
        return family(guid) == 2;
    }

    public static boolean isAMIGUID(byte[] guid) {
        return family(guid) == 3;
    }

    public static boolean isAMIOnBoardGUID(byte[] guid) {
        return family(guid) == 4;
    }

    public static boolean isAMIAddOnGUID(byte[] guid) {
        return family(guid) == 5;
    }

    public static boolean isAMISIMBLGUID(byte[] guid) {
        return family(guid) == 6;
    }

    public static boolean isAMIX9GUID(byte[] guid) {
        return family(guid) == 7;
    }

    public static boolean isAMIAspeedGUID(byte[] guid) {
        return family(guid) == 8;
    }

    public static boolean isCMMGUID(byte[] guid) {
        return family(guid) == 9;
    }

    public static boolean isNormalBladeCMMGUID(byte[] guid) {
        return family(guid) == 10;
    }

    public static boolean isTwinBladeCMMGUID(byte[] guid) {
        return family(guid) == 11;
    }

    public static boolean isOfficeBladeCMMGUID(byte[] guid) {
        return family(guid) == 12;
    }

    public static boolean isMicroBladeCMMGUID(byte[] guid) {
        return family(guid) == 13;
    }

    public static boolean isMicroBladeNodeGUID(byte[] guid) {
        return family(guid) == 14;
    }

    public static boolean isPepperconGUID(byte[] guid) {
        return family(guid) == 15;
    }

    public static boolean isPepperconNoneKVMGUID(byte[] guid) {
        return family(guid) == 16;
    }

    public static boolean isSIMBL(byte[] guid) {
        return family(guid) == 17;
    }

    public static boolean isOSAGUID(byte[] guid) {
        return family(guid) == 18;
    }
}
