/*
 * Shows or sets which boot image a gigabit switch starts from. preValidate takes a switch index
 * from 1 to 4 out of the second pre-parameter, and an optional image number, 1 or 2, out of the
 * first parameter. runCommand requires a master and a present switch. It then either queries the
 * image or sets it and commits the change.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBBootCommand extends SuperBladeCommand {

    private byte gbIndex = 0;
    private byte bootImage = 0;

    public GBBootCommand() {
    }

    public boolean preValidate() {
        // Text that is not numeric makes Byte.parseByte throw NumberFormatException.
        gbIndex = Byte.parseByte((String) preParameters.get(1));

        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        }

        // 0 means no image was given, which runCommand treats as a query.
        bootImage = 0;
        if (parameters != null) {
            bootImage = Byte.parseByte(parameters[0]);
            if (bootImage < 1 || bootImage > 2) {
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

        if (bootImage == 0) {
            showBootImage();
        } else {
            //execute set up
            try {
                boolean result = ipmiCMMOEMCommand.setGBBootUpImage(gbIndex, bootImage);
                // Both calls run before the check, so the commit is sent even if setting the image
                // returned false. "Done" needs both to return true.
                boolean result2 = ipmiCMMOEMCommand.setGBCommit(gbIndex);
                if (result && result2) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println("set GB boot failed");
                statusCode = 149;
                return;
            }
        }
    }

    private void showBootImage() {
        try {
            byte ipMode = ipmiCMMOEMCommand.getGBBootUpImage(gbIndex);
            // 1 is the main image and 2 the fallback; any other reply prints "Unknown". A failed
            // query sets status 149.
            switch (ipMode) {
                case 1:
                    MOut.G(this).println("Main image");
                    break;
                case 2:
                    MOut.G(this).println("fallback image");
                    break;
                default:
                    MOut.G(this).println("Unknown");
                    break;
            }
        } catch (IPMIException ex) {
            MOut.G(this).println("Get GB Boot Image failed");
            statusCode = 149;
        }
    }
}
