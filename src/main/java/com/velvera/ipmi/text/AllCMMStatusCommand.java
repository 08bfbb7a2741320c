/*
 * Prints the chassis CMM modules, then lists the IP address of each present CMM, and works only on
 * the master CMM (other CMMs set statusCode 150). It fetches only CMM module data through
 * BladeSystemEntity, and a failed login sets 146. It finds which module is currently managed. The
 * configured IP belongs to that module, and the other module's IP comes from the inherited CMM OEM
 * command.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.CMMModuleEntity;

public class AllCMMStatusCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryCMMModuleEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146; // Cannot connect to CMM.
            return;
        }

        MOut.G(this).println(bladeSystem.toCMMFormatedString());

        // currentCMM ends as the index of the last module reporting connected, or 0 if none does.
        // For example, with both modules connected it ends as 1 and two "being managed" lines are
        // printed.
        int currentCMM = 0;
        for (int i = 0; i < bladeSystem.getCmmModules().length; i++) {
            if (bladeSystem.getCmmModules()[i].isConnected()) {
                MOut.G(this).println("CMM " + (i + 1) + " is being managed now");
                currentCMM = i;
            }
        }

        MOut.G(this).println("");
        MOut.G(this).println("CMM IP address:");
        MOut.G(this).println("---------------");

        // Indexes 0 and 1 are read directly, so this step requires getCmmModules() to return at
        // least two entries.
        CMMModuleEntity cmm1 = bladeSystem.getCmmModules()[0];
        CMMModuleEntity cmm2 = bladeSystem.getCmmModules()[1];
        String otherCMMIP = ipmiCMMOEMCommand.getCMMOtherIP();

        // For example, if CMM 2 is the managed one, CMM 1 is printed with otherCMMIP and CMM 2
        // with config.getIp(). Each line appears only when that module's getPresent() is above
        // zero.
        if (currentCMM == 0) {
            if (cmm1.getPresent() > 0) {
                MOut.G(this).println("CMM 1 IP: " + config.getIp());
            }
            if (cmm2.getPresent() > 0) {
                MOut.G(this).println("CMM 2 IP: " + otherCMMIP);
            }
        } else {
            if (cmm1.getPresent() > 0) {
                MOut.G(this).println("CMM 1 IP: " + otherCMMIP);
            }
            if (cmm2.getPresent() > 0) {
                MOut.G(this).println("CMM 2 IP: " + config.getIp());
            }
        }

        statusCode = 0;
    }
}
