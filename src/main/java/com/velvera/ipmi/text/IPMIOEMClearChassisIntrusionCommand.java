/*
 * Clears chassis intrusion through IPMIOEMCommand, printing "Done" with status 0 or "Failed" with
 * status 149 according to the returned result.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMClearChassisIntrusionCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = ipmiOEMCommand.clearChassisIntrusion();
        if (result) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
