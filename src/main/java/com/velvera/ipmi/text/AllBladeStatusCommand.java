/*
 * Prints the chassis blade table, and only on the master CMM; on any other CMM it sets statusCode
 * 150. A BladeSystemEntity is limited to the blade and blade-misc queries before getData runs. A
 * failed login sets 146, while success prints the formatted blade string and sets 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

public class AllBladeStatusCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // The all-query is turned off before the two per-type flags are set, and getData then runs
        // with that selection.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.setIsQueryBladeMiscEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146; // Cannot connect to CMM.
            return;
        }

        MOut.G(this).println(bladeSystem.toBladeFormatedString());
        statusCode = 0;
    }
}
