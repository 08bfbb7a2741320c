package com.velvera.ipmi;

/**
 * IPMI messaging support commands (netFn 06h) that login and board detection use, and the board
 * family that a system GUID tells.
 * <p>
 * A family GUID ends in the signature B1h ADh and then the family's number, its index in
 * FAMILIES; any other GUID is of no known family.
 */
public class IPMIMessagingCommand extends IPMICommand {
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
        data[0] = (byte) 0xFF;
        ByteUtility.intTo4Bytes(data, 1, sessionID);
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x3D, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null || resMessage.completionCode != 0)
            return null;
        return SessionInfo.fromRaw(resMessage.data);
    }

    public static byte[] getSystemGUIDByIP(String ip) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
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
            return new IPMIMessagingCommand(rmcp).getSystemGUID();
        } finally {
            rmcp.closeSocket();
        }
    }

    private static int family(byte[] guid) {
        if (guid == null || guid.length != 16 || guid[13] != (byte) 0xB1 || guid[14] != (byte) 0xAD
                || guid[15] <= 0 || guid[15] >= FAMILIES.length)
            return 0;
        return guid[15];
    }

    public static String getFWTypeByGUID(byte[] guid) {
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
