/*
 * Reads a blade BMC's addressing type or switches it between DHCP and static IP. Only the master
 * CMM runs it: it queries the blade system, then checks login, blade presence and the
 * installed-BMC pin. It sends LAN commands over an IPMB link whose channel is the blade index.
 * With one argument, enable or disable, it sets the type and prints the state read back; otherwise
 * it only prints the state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCDHCPCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		int maxBladeSize = getBladeMaxSize();
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        if ( !(bladeIndex >= 1 && bladeIndex <= maxBladeSize) ) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (isMaster == false) {
			this.printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        // Full querying is turned off and only blade entities are requested before getData fetches
        // them, which is all the checks below need.
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if (bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        // Blade numbers start at 1 while the array starts at 0, so blade 3 is element 2;
        // preValidate has already bounded the index.
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex-1];
        if (bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade "+bladeIndex+" is not presented");
            statusCode = 151;
            return;
        }
        if (bladeEntity.isSimCardDetectPin() == false) {
            MOut.G(this).println("BMC Not Installed");
            statusCode = 149;
            return;
        }
        IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
        // IPMB type 1 with the channel set to the blade index sends the LAN commands to that
        // blade's BMC.
        ipmb.setIpmbType(1);
        IPMILanCommand ipmiLanCommand =  new IPMILanCommand(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        ipmb.setChannel(index);
		// Any argument count other than one, including none, falls through to a plain status read.
		if (parameters != null && parameters.length == 1) {
			String isOn = parameters[0];
			boolean result = false;
			
			// 2 = DHCP, 1 = static IP
			if (isOn.equalsIgnoreCase("enable")) {
				result = ipmiLanCommand.setLanSettingType((byte) 2);
			} else if (isOn.equalsIgnoreCase("disable")){
				result = ipmiLanCommand.setLanSettingType((byte) 1);
			} else {
				MOut.G(this).println("Parameter error!");
				statusCode = 147;
				return ;
			}
			
			if (result) {
				MOut.G(this).println("Done");
				printDHCPStatus(ipmiLanCommand);
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			
		} else {
			printDHCPStatus(ipmiLanCommand);
			statusCode = 0;
		}

	}

	/**
	 * Reads the current type back from the BMC; any value other than 1 or 2 prints as unknown.
	 */
	private void printDHCPStatus(IPMILanCommand ipmiLanCommand) {
		byte data = ipmiLanCommand.getLanSettingType();
		switch (data) {
			case 1:
				MOut.G(this).println("stataic IP enabled");
				break;
			case 2:
				MOut.G(this).println("DHCP enabled");
				break;
			default:
				MOut.G(this).println("unknown LAN setting");
		}
	}
}
