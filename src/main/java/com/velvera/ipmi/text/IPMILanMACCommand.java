/*
 * Reads or changes the LAN MAC address. Exactly one argument is validated and written, and any
 * other argument count prints the current MAC read from the device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanMACCommand extends SuperBladeCommand {
    
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLan = new IPMILanCommand(null);
        ipmiLan.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        if (parameters == null || parameters.length != 1) {
            String mac = ipmiLan.getMAC();
            MOut.G(this).println(mac);
            statusCode = 0;
        } else {
            String newMAC = parameters[0];
            if (!IPMILanCommand.isMacAddress(newMAC)) {
                MOut.G(this).println("MAC format error!");
                statusCode = 147;
                return;
            }
            
            // Tested on its own after the format check, so an all-zero address is stopped with
            // status 147 before any device call.
            if (newMAC.equals("00:00:00:00:00:00")) {
                MOut.G(this).println("MAC cannot be 00:00:00:00:00:00!");
                statusCode = 147;
                return;
            }
            
            String oldMAC = ipmiLan.getMAC();
            boolean result = ipmiLan.setMAC(newMAC);
            
            if (result) {
                MOut.G(this).println("old MAC:" + oldMAC);
                MOut.G(this).println("new MAC:" + newMAC);
                statusCode = 0;
            } else {
                // On a failed write only the value read beforehand is printed, without a label,
                // followed by the failure line and status 149.
                MOut.G(this).println(oldMAC);
                MOut.G(this).println("Update MAC failed");
                statusCode = 149;
            }            
        }        
    }
}
