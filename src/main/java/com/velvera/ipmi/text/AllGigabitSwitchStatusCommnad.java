/*
 * Prints the gigabit switch, 10G pass-through and 10G switch tables, and only on the master CMM;
 * other CMMs set statusCode 150. Both the gigabit switch and InfiniBand queries are enabled before
 * getData, and the three strings are printed in that order. A failed login sets 146, and success
 * sets 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

public class AllGigabitSwitchStatusCommnad extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        if (!this.isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryGigabitSwitchEntity(true);
        bladeSystem.setIsQueryInfiniBandEntity(true);
        bladeSystem.getData();

        if (!bladeSystem.isLoginSuccessful) {
            MOut.G(this).println("Login error!");
            statusCode = 146; // Cannot connect to CMM.
            return;
        }

        // The three tables are printed one after another with println, so each ends with its own
        // line break.
        MOut.G(this).println(bladeSystem.toGigabitSwitchFormatedString());
        MOut.G(this).println(bladeSystem.to10gPassThruFormatedString());
        MOut.G(this).println(bladeSystem.to10gSwitchString());
        statusCode = 0;
    }
}
