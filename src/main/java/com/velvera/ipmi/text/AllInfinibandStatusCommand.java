/*
 * Prints the InfiniBand, IB QDR and IB FDR tables from a single InfiniBand query, and only on the
 * master CMM; other CMMs set statusCode 150. The other queries are disabled before getData. A
 * failed login sets 146, and success prints all three strings and sets 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

public class AllInfinibandStatusCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryInfiniBandEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146; // Cannot connect to CMM.
            return;
        }

        MOut.G(this).println(bladeSystem.toInfiniBandFormatedString());
        MOut.G(this).println(bladeSystem.toIBQDRFormatedString());
        MOut.G(this).println(bladeSystem.toIBFDRFormatedString());
        statusCode = 0;
    }
}
