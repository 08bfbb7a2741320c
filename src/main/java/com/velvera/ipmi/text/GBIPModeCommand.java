/*
 * Shows or sets the IP mode of a gigabit switch. preValidate takes a switch index from 1 to 4 out
 * of the second pre-parameter, and an optional mode, 1 or 2, out of the first parameter.
 * runCommand requires a master and a present switch. It then either reports the current mode or
 * sets the new one and commits it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBIPModeCommand extends SuperBladeCommand {

    private byte gbIndex = 0;
    private byte ipMode = 0;

    public GBIPModeCommand() {
    }

    public boolean preValidate() {
        // Text that is not numeric makes Byte.parseByte throw NumberFormatException.
        gbIndex = Byte.parseByte((String) preParameters.get(1));

        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        }

        // 0 means no mode was given, which runCommand treats as a query.
        ipMode = 0;
        if (parameters != null) {
            ipMode = Byte.parseByte(parameters[0]);
            if (ipMode < 1 || ipMode > 2) {
                MOut.G(this).println("Parameter invalid");
                return false;
            }

        }
        return true;
    }

    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            // Status 150 marks a non-master, and 151 below marks an absent switch.
            statusCode = 150;
            return;
        }

        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }

        if (ipMode == 0) {
            showIPMode();
        } else {
            //execute set up
            try {
                boolean result = ipmiCMMOEMCommand.setGBIPMode(gbIndex, ipMode);
                // The commit is sent even when setting the mode returned false. Because both
                // results already exist, & here acts the same as &&.
                boolean result2 = ipmiCMMOEMCommand.setGBCommit(gbIndex);
                if (result & result2) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println("Set GB IP Mode failed");
                statusCode = 149;
                return;
            }
        }

    }

    private void showIPMode() {
        try {
            byte ipMode = ipmiCMMOEMCommand.getGBIPMode(gbIndex);
            // 1 is static IP and 2 is DHCP; any other value prints "Unknown IP Mode". A failed
            // query prints the exception message and sets status 149.
            switch (ipMode) {
                case 1:
                    MOut.G(this).println("Static IP");
                    break;
                case 2:
                    MOut.G(this).println("DHCP");
                    break;
                default:
                    MOut.G(this).println("Unknown IP Mode");
                    break;
            }
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 149;
        }
    }
}
