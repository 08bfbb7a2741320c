/*
 * Prints the status table of one power supply. preValidate accepts indices 1 to 4 only. On the
 * master CMM, runCommand queries just the power supply data, checks login and presence, then
 * prints header and row for the chosen supply.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.PowerSupplyEntity;

public class PowerSupplyStatusCommand extends SuperBladeCommand {
	@Override
	public boolean preValidate() {
		byte powerIndex = Byte.parseByte((String) preParameters.get(1));
		if ((powerIndex < 1) || (powerIndex > 4)) {
			MOut.G(this).println("Power Supply Index out of range");
			return false;
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		if(this.isMaster == false) {
			printSlaveCMMUnavailableMessage();
			statusCode=150;
			return;
		}

		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
		// All queries are disabled first so getData fetches only power supply entities.
		bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryPowerSupplyEntity(true);
		bladeSystem.getData();
		if(bladeSystem.isLoginSuccessful == false){
			MOut.G(this).println("Login error!");
			statusCode=146;
			return;
		}
		
		byte index = Byte.parseByte((String) preParameters.get(1));
		// Indices are 1-based: index 1 reads array slot 0, index 4 reads slot 3.
		PowerSupplyEntity ps = bladeSystem.getPowerSupplies()[index - 1];
		if (ps.getPresent() == 0) {
			MOut.G(this).println("Power Supply "+ index +" is not presented");
			statusCode = 151;
			return;
		}

		MOut.G(this).print(ps.toFormatedHeader());
		MOut.G(this).print(ps.toFormatedString());
	
		
		statusCode = 0;
	}
}
