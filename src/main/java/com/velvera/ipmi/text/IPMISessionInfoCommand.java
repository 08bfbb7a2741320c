/*
 * Looks up and prints information about the session this command is using, then sets status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ipmi.SessionInfo;

public class IPMISessionInfoCommand extends SuperBladeCommand {

    //ipmi sessioninfo
    public void runCommand() throws Exception {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        // The session controller must be the RMCP+ kind; its current session ID selects which
        // session's info is fetched.
        RMCPPlus rmcpPlus = ((RMCPPlusSessionController) sessionController).getRMCPPlus();

        SessionInfo sessionInfo = ipmiMessagingCommand.getCurrentlySessionInfo(rmcpPlus.getRmcpPlusSession().getSessionID());

        MOut.G(this).print(sessionInfo.toString());
        statusCode = 0;
    }
}
