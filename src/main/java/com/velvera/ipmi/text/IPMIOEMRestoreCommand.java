/*
 * Restores a saved configuration onto the BMC. preValidate requires a filename and an option of 0
 * or 1. runCommand first asks whether the backup and restore function exists, and only then calls
 * restoreConfiguration with the file, an encryption flag and the option. An optional third word
 * "noenc" turns encryption off, and the printed result names that case.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

import java.io.File;

public class IPMIOEMRestoreCommand extends SuperBladeCommand {
	boolean isEnc = true;
	String filename;
	int restoreOption;

	public boolean preValidate() {
		if (parameters == null || parameters.length < 2) {
			String usage = "\nUsage: restore <filename> <option>"
					+ "\nFilename: configuration file for restoring"
					+ "\nOption <0>: restore all except MAC"
					+ "\nOption <1>: restore all except MAC, IP, Netmask and Gateway IP"
					+ "\n";
			MOut.G(this).println(usage);
			return false;
		}

		filename = parameters[0];
		
		try {
			restoreOption = Integer.parseInt(parameters[1]);
		}
		catch (NumberFormatException ex) {
			MOut.G(this).println("Do not support this option type:"+parameters[1]);
			return false;
		}
		
		// A number that parses but is neither 0 nor 1, such as 2, gets the same message as a word
		// that is not a number.
		if (restoreOption != 0 && restoreOption != 1) {
			MOut.G(this).println("Do not support this option type:"+parameters[1]);
			return false;
		}

		return true;
	}

	public void runCommand() throws Exception {
		boolean isEnc = true;
		// preValidate guarantees at least two parameters, so the length check only guards the
		// optional third; any other third word leaves encryption on.
		if (parameters.length >= 3 && parameters[2].equalsIgnoreCase("noenc")) {
			isEnc = false;
		}

		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		boolean result = false;
		
		// An exception from the probe is treated like a negative answer: the same message and
		// status 150, and no restore is attempted.
		try {
			result = ipmiOEMCommand.isBackupAndRestoreFuncExist();
			if (result == false) {
				MOut.G(this).println("Not a supported command");
				statusCode = 150;
				return;
			}
		} catch (Exception ex) {
			MOut.G(this).println("Not a supported command");
			statusCode = 150;
			return;
		}

		// The option was range-checked as 0 or 1 in preValidate, so the byte cast cannot change
		// its value.
		result = ipmiOEMCommand.restoreConfiguration(new File(filename), isEnc, (byte)restoreOption);

		if (result) {
			if (isEnc)
				MOut.G(this).println("done");
			else
				MOut.G(this).println("done (non-encrypt)");
		} else {
			MOut.G(this).println("failed");
		}

		statusCode = (result) ? 0 : 149;
	}
}
