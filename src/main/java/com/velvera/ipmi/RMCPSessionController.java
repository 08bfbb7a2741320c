package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Logs in with an IPMI v1.5 session: Get Channel Authentication Capabilities picks MD5, straight
 * password or no AuthCode; Get Session Challenge and Activate Session open the session and Set
 * Session Privilege Level raises it to the configured privilege.
 */
public class RMCPSessionController implements ISessionController {
    private RMCP rmcp;

    public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
        rmcp = new RMCP();
        rmcp.initialize(config);
        IPMIMessage res = new IPMIMessagingCommand(rmcp).GetChannelAuthenticationCapabilitiesCommand();
        if (res != null && res.completionCode == 0) {
            // MD5 is preferred when bit 2 is set, then straight password (bit 4), else none.
            byte type = (res.data[1] & 0x04) != 0 ? RMCP.AUTH_MD5
                    : (res.data[1] & 0x10) != 0 ? RMCP.AUTH_PASSWORD : RMCP.AUTH_NONE;
            // 39h, Get Session Challenge, with the user name zero-padded to 16 bytes; it goes
            // before authType is set.
            res = call(rmcp, 0x39, RMCPPlus.concat(new byte[] {type}, Arrays.copyOf(config.getUserName().getBytes(), 16)));
            if (res != null) {
                rmcp.authType = type;
                rmcp.password = Arrays.copyOf(config.getPassword().getBytes(), 16);
                // The challenge's temporary session ID goes into the Activate Session header.
                rmcp.sessionID = RMCP.le(res.data, 0);
                // 3Ah, Activate Session: type, privilege, the 16-byte challenge and initial
                // outbound sequence 1.
                res = call(rmcp, 0x3A, RMCPPlus.concat(new byte[] {type, config.getPrivilege()},
                        Arrays.copyOfRange(res.data, 4, 20), RMCP.le(1)));
                if (res != null) {
                    rmcp.sessionID = RMCP.le(res.data, 1);
                    // The BMC's session ID and starting sequence replace the temporary ones.
                    rmcp.sessionSeq = RMCP.le(res.data, 5);
                    if (call(rmcp, 0x3B, config.getPrivilege()) != null)
                        return rmcp;
                    closeSession();
                    return null;
                }
            }
        }
        rmcp.closeSocket();
        return null;
    }

    public boolean closeSession() {
        boolean closed = call(rmcp, 0x3C, RMCP.le(rmcp.sessionID)) != null;
        rmcp.stopProxy();
        rmcp.closeSocket();
        return closed;
    }

    /**
     * Sends an application (netFn 06h) request; the answer when it completed normally, else null.
     */
    static IPMIMessage call(IPMIInterface ipmiInterface, int cmd, byte... data) {
        IPMIMessage request = new IPMIMessage();
        // netFn 06h in the upper six bits with LUN 0.
        request.setCommandAndData((byte) (0x06 << 2), (byte) cmd, data);
        IPMIMessage response = ipmiInterface.send(request);
        return response != null && response.completionCode == 0 ? response : null;
    }
}
