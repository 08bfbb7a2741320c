/*
 * Shows or sets the SNMP community string. A single argument is written as given, with no local
 * validation, and after "Done" the value is read back from the device and printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanSNMPCommCommand extends SuperBladeCommand {

    public void runCommand() {
        IPMILanCommand ipmiLan = new IPMILanCommand(null);
        ipmiLan.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = false;

        if (parameters == null || parameters.length != 1) {
            printSNMPCommunity(ipmiLan);
            statusCode = 0;
        } else {
            String community = parameters[0];
            result = ipmiLan.setCommunityString(community);
            if (result) {
                MOut.G(this).println("Done");
                printSNMPCommunity(ipmiLan);
                statusCode = 0;
            } else {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        }
    }

    /**
     * Queries the device each time instead of echoing the argument, so after a write it shows
     * whatever getCommunityString returns.
     */
    private void printSNMPCommunity(IPMILanCommand ipmiLan) {
        String community = ipmiLan.getCommunityString();
        MOut.G(this).println(community);
    }
}
