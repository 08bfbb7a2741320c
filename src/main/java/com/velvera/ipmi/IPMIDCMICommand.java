package com.velvera.ipmi;

/**
 * DCMI commands (netFn 2Ch; the group extension DCh begins each request and answer).
 */
public class IPMIDCMICommand extends IPMICommand {

    /**
     * The answer to Get DCMI Capabilities Info: the DCMI version the BMC conforms to.
     */
    public static class DCMICapabilitiesInfo {
        private final byte[] data;

        DCMICapabilitiesInfo(byte[] data) {
            this.data = data;
        }

        public String getDCMIVersion() {
            // data[0] is the group extension DCh; data[1] and data[2] are the major and minor
            // version, so 01h 05h gives "1.5".
            return data[1] + "." + data[2];
        }
    }

    /**
     * Private, because an instance is built here only to turn a completion code into an exception.
     */
    private IPMIDCMICommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Get DCMI Capabilities Info (01h), parameter 01h, sent to the BMC at the address outside a
     * session, as DCMI discovery does.
     */
    public static DCMICapabilitiesInfo getDCMICapabilitiesInfoByIP(String ip, int timeout, int retry) throws IPMIException {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setTimeout(timeout);
        config.setRetry(retry);
        RMCP rmcp = new RMCP();
        // Each call uses a fresh RMCP of its own, whose socket the finally closes even when an
        // exception is thrown.
        rmcp.initialize(config);
        try {
            IPMIMessage ipmiMessage = new IPMIMessage();
            // 2Ch << 2 is B0h. The data is the group extension DCh, then parameter 01h.
            ipmiMessage.setCommandAndData((byte) (0x2C << 2), (byte) 0x01, new byte[] {(byte) 0xDC, 0x01});
            IPMIMessage resMessage = rmcp.send(ipmiMessage);
            if (resMessage == null)
                throw new IPMIException("No answer from " + ip);
            if (resMessage.completionCode != 0)
                throw new IPMIDCMICommand(rmcp).ccode2Exception(resMessage);
            return new DCMICapabilitiesInfo(resMessage.data);
        } finally {
            rmcp.closeSocket();
        }
    }
}
