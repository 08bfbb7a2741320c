/*
 * Prints the hardware information of one blade slot. preValidate checks the slot against the blade
 * count. runCommand, on a master CMM only, logs in through a BladeSystemEntity that also queries
 * the MB sensor entity and confirms the blade is present. It then fetches BladeHWInfo for the slot
 * from the CMM command and prints its formatted text.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeConfigCommand extends SuperBladeCommand {

    public boolean preValidate() {

        int maxBlade = getBladeMaxSize();

        byte slotIndex = Byte.parseByte((String) preParameters.get(1));
        if (slotIndex < 1 ||
                slotIndex > maxBlade) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }

        return true;
    }


    public void runCommand() throws Exception {

        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bse = new BladeSystemEntity(config);
        bse.setEnableAllQuery(false);
        bse.setIsQueryBladeEntity(true);
        bse.setIsQueryMBSensorEntity(true);
        bse.getData();
        if (!bse.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }

        byte slotIndex = Byte.parseByte((String) preParameters.get(1));
        BladeEntity [] bes = bse.getBlades();
        // There is no isSimCardDetectPin check here, because the hardware info is requested from
        // the CMM command by slot number rather than through an IPMB wrapper.
        BladeEntity be = bes[slotIndex - 1];
        if (be.getPresent() == 0) {
            MOut.G(this).println("Blade " + slotIndex + " is not presented");
            statusCode = 151;
            return;
        }

        IPMICMMOEMCommand.BladeHWInfo bhi = ipmiCMMOEMCommand.getBladeHWInfo(slotIndex);
        MOut.G(this).println(bhi.toFormatString());
        statusCode = 0;
    }
}
