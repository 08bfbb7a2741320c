/*
 * Prints the host name from IPMIOEMHostNameCommand, with status 0 when one is returned and 149
 * when the result is null.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMHostNameCommand;

public class IPMIOEMGetHostNameCommand extends SuperBladeCommand{

    public void runCommand() throws Exception {
        IPMIOEMHostNameCommand hostNameCommand = new IPMIOEMHostNameCommand(ipmiCMMOEMCommand.getIPMIInterface());
        String hostName = hostNameCommand.getIPMIHostName();
        MOut.G(this).println(hostName);
        statusCode = (hostName != null ? 0 : 149);      
    }
       
}
