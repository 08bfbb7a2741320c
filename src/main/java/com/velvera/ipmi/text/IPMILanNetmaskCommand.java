/*
 * Reads or sets the LAN subnet mask. A single argument must pass the format, non-zero and
 * contiguity checks in that order before the write, and any other argument count prints the
 * current mask.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanNetmaskCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {
        IPMILanCommand ipmiLan = new IPMILanCommand(null);
        ipmiLan.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (parameters == null || parameters.length != 1) {
            String mask = ipmiLan.getSubnetMask();
            MOut.G(this).println(mask);
            statusCode = 0;
        } else {
            String mask = parameters[0];
            if (!IPMILanCommand.isIPAddress(mask)) {
                MOut.G(this).println("Netmask format error!");
                statusCode = 147;
                return;
            }

            if (mask.equals("0.0.0.0")) {
                MOut.G(this).println("Netmask cannot be 0.0.0.0!");
                statusCode = 147;
                return;
            }

            int intValue = ByteUtility.ipToInt(mask);
            if (((0 - intValue & intValue) - 1 | intValue) != -1) {
                MOut.G(this).println("Wrong netmask!");
                statusCode = 147;
                return;
            }

            String oldMask = ipmiLan.getSubnetMask();
            boolean result = ipmiLan.setSubnetMask(mask);

            if (result) {
                MOut.G(this).println("old Netmask:" + oldMask);
                MOut.G(this).println("new Netmask:" + mask);
                statusCode = 0;
            } else {
                MOut.G(this).println(oldMask);
                MOut.G(this).println("Update Netmask failed");
                statusCode = 149;
            }
        }
    }
}
