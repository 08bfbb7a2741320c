/*
 * Prints the header and status line of one switch, numbered 1 to 4 at position 1 of preParameters.
 * runCommand returns with 150 when isMaster is false. Otherwise it reads the chassis through a
 * BladeSystemEntity with its gigabit-switch and InfiniBand query flags set, and stops with 146
 * when isLoginSuccessful is false. It then picks the entry from the gigabit or 10 gigabit array.
 * Unlike the other gigabit commands, presence comes from that fetched entity data rather than from
 * isGigabitPresent.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.GigabitSwitchEntity;
import com.velvera.ipmi.blade.TenGSwitchEntity;

public class GBStatusCommand extends SuperBladeCommand {
    
    /** Creates a new instance of GBStatusCommand */
    public GBStatusCommand() {
    }
    
    @Override
    public boolean preValidate() {
        byte gbIndex;

        gbIndex = Byte.parseByte((String)preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        }
        return true;
    }
    
    public void runCommand() throws Exception {
        if (!isMaster){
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
            statusCode = 146;
            return;
        }
        
        GigabitSwitchEntity gb = null;
        TenGSwitchEntity g = null;
        byte index = Byte.parseByte((String)preParameters.get(1));
		if (index == 1 || index == 2) {
			gb = bladeSystem.getGigabitSwitchs()[index - 1];
			if (gb.getPresent() == 0) {
				MOut.G(this).println(
						"Gigabit Switch " + index + " is not presented");
				statusCode = 151;
				return;
			}
			MOut.G(this).print(gb.toFormatedHeader());
			MOut.G(this).print(gb.toFormatedString());
		} else if (index == 3 || index == 4) {
			// Slots 3 and 4 are taken from the gigabit array only when it holds four entries.
			// Otherwise they map onto the 10 gigabit array at index - 3, so index 4 reads
			// getTenGSwitches()[1].
			if (bladeSystem.getGigabitSwitchs().length == 4) {
				gb = bladeSystem.getGigabitSwitchs()[index - 1];
				if (gb.getPresent() == 0) {
					MOut.G(this).println("Gigabit Switch " + index + " is not presented");
					statusCode = 151;
					return;
				}
				MOut.G(this).print(gb.toFormatedHeader());
				MOut.G(this).print(gb.toFormatedString());
			} else {
				g = bladeSystem.getTenGSwitches()[index - 3];
				// A 10 gigabit entry counts as present only when getPresent() is above zero and
				// is10GSwitch() is true.
				if (g.getPresent() <= 0 || !g.is10GSwitch()) {
					MOut.G(this).println("10 Gigabit Switch " + index + " is not presented");
					statusCode = 151;
					return;
				}
				MOut.G(this).print(g.toFormatedHeader());
				MOut.G(this).print(g.toFormatedString());
			}
		}
        
        statusCode = 0;
    }
    
}
