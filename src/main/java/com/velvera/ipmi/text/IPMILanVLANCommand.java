/*
 * Shows or sets the VLAN state. Exactly two arguments (enable or disable, then a tag) switch it,
 * and anything else prints the current state and tag. An IPMIException from the device is caught
 * in both paths and reported with status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanVLANCommand extends SuperBladeCommand {

    public void runCommand() {
        IPMILanCommand ipmiLan = new IPMILanCommand(null);
        ipmiLan.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (parameters == null || parameters.length != 2) {
            printVLANStatus(ipmiLan);
        } else {
            int vlanTag = 0;
            boolean isEnable = false;
            boolean result = false;

            // Matched case-insensitively; any other word stops with status 147 before the tag is
            // parsed.
            if (parameters[0].equalsIgnoreCase("enable")) {
                isEnable = true;
            } else if (parameters[0].equalsIgnoreCase("disable")) {
                isEnable = false;
            } else {
                MOut.G(this).println("Parameter error!");
                statusCode = 147;
                return;
            }

            try {
                vlanTag = Integer.parseInt(parameters[1]);
            } catch (NumberFormatException ex) {
                MOut.G(this).println("VLAN Tag invalid");
                statusCode = 147;
                return;
            }

            // 0xFFE is 4094, so accepted tags run from 0 to 4094 inclusive; "4095" or "-1" is
            // rejected with 147.
            if (vlanTag > 0xFFE || vlanTag < 0) {
                MOut.G(this).println("VLAN Tag Invalid. 0 < vlanTag < 4095 ");
                statusCode = 147;
                return;
            }

            try {
                // The tag is sent when disabling too, so "disable" still needs a parsable number
                // in range, for example "disable 0".
                result = ipmiLan.setVLANEnabled(isEnable, vlanTag);
                if (result) {
                    MOut.G(this).println("Done");
                    printVLANStatus(ipmiLan);
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 149;
                return;
            }
        }
    }

    /**
     * Both values are read before anything is printed, so a failure on either prints only "failed"
     * and sets 149 instead of a partial status.
     */
    private void printVLANStatus(IPMILanCommand ipmiLan) {
        boolean isEnable;
        int vlanTag;
        try {
            isEnable = ipmiLan.isVLANEnabled();
            vlanTag = ipmiLan.getVLANTag();
        } catch (IPMIException ex) {
            MOut.G(this).println("failed");
            statusCode = 149;
            return;
        }
        MOut.G(this).println("VLAN : " + (isEnable ? "Enable" : "Disable"));
        MOut.G(this).println("VLAN Tag: " + vlanTag);
    }
}
