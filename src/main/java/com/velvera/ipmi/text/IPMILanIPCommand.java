/*
 * Reads or changes the LAN IP address through an IPMILanCommand attached to the interface from
 * ipmiCMMOEMCommand. With exactly one argument it validates that address, writes it and reports
 * the old and new values. With no arguments or several it prints the current address.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPCommand extends SuperBladeCommand {
    
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLan = new IPMILanCommand(null);
        ipmiLan.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        if (parameters == null || parameters.length != 1) {
            String ip = ipmiLan.getIP();
            MOut.G(this).println(ip);
            statusCode = 0;
        } else {
            String newIP = parameters[0];
            if (!IPMILanCommand.isIPAddress(newIP)) {
                MOut.G(this).println("IP format error!");
                statusCode = 147;
                return;
            }
            
            // Checked separately after the format test, so an all-zero address ends with the same
            // status 147 before any device write.
            if (newIP.equals("0.0.0.0")) {
                MOut.G(this).println("IP cannot be 0.0.0.0!");
                statusCode = 147;
                return;
            }
            
            // Read before the write so the previous address can be printed whether the write
            // succeeds or fails.
            String oldIP = ipmiLan.getIP();
            boolean result = ipmiLan.setIP(newIP);
                
            if (result) {
                MOut.G(this).println("old IP:" + oldIP);
                MOut.G(this).println("new IP:" + newIP);
                statusCode = 0;
            } else {
                MOut.G(this).println(oldIP);
                MOut.G(this).println("Update IP failed");
                statusCode = 149;
            }
        }           
    }
}
