/*
 * Prints the chassis power supply table, and only on the master CMM; other CMMs set statusCode
 * 150. Only the power supply query is enabled before getData. A failed login sets 146, and success
 * prints the formatted string and sets 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

public class AllPowerSupplyStatusCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryPowerSupplyEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146; // Cannot connect to CMM.
            return;
        }

        MOut.G(this).println(bladeSystem.toPowerSupplyFormatedString());
        statusCode = 0;
    }
}
