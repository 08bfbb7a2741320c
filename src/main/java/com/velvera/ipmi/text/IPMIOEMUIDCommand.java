/*
 * Turns the UID LED on or off, or prints usage when no argument is given. preValidate maps the
 * first word to ON, OFF or NO_COMMAND and rejects anything else. runCommand reads the system GUID
 * to see whether it matches any of the four AMI GUID checks, and goes on if either that holds or
 * isUIDPresent reports a UID.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMUIDCommand extends SuperBladeCommand {
	/**
	 * These codes are stored in subCommand. Its initial value of -1 matches no case in
	 * runCommand's switch, so runCommand would send no LED request.
	 */
	public static final int ON = 0;
	public static final int OFF = 1;
	public static final int NO_COMMAND = 99;

	private int subCommand = -1;

	public String[] getSubCommandsForTabCompletion() {
		String cmd[] = { "on", "off" };

		return cmd;
	}

	public boolean preValidate() {
		boolean passValidate = false;

		// The block runs once. An unknown first word such as "blink" leaves passValidate false, so
		// usage is printed and validation fails.
		do {
			if (parameters != null) {
				if (parameters[0].equalsIgnoreCase("on")) {
					subCommand = ON;
					passValidate = true;
				} else if (parameters[0].equalsIgnoreCase("off")) {
					subCommand = OFF;
					passValidate = true;
				}
			} else {
				subCommand = NO_COMMAND;
				passValidate = true;
			}
		} while (false);

		if (passValidate == false) {
			printUsage();
			return false;
		}

		return true;
	}

	public void printUsage() {
		MOut.G(this).println("Available commands: on,off");
	}

	public void runCommand() throws Exception {
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		byte guid[] = ipmiMessagingCommand.getSystemGUID();

		// Check AMI BMC dedicated UID command
		boolean isAMI =
				IPMIMessagingCommand.isAMIAddOnGUID(guid) || 
				IPMIMessagingCommand.isAMIGUID(guid) ||
				IPMIMessagingCommand.isAMIOnBoardGUID(guid) ||
				IPMIMessagingCommand.isAMIX9GUID(guid);
		
		boolean result = ipmiOEMCommand.isUIDPresent();
		
		// The check passes if either the AMI GUID or isUIDPresent succeeds. Only when both fail is
		// status 153 set, before any LED request is sent.
		if ((result == false) && (isAMI == false)) {
			MOut.G(this).println("This device does not support UID LED");
			statusCode = 153;
			return;
		}

		boolean boolResult;
		switch (subCommand) {
		case ON:
			boolResult = ipmiOEMCommand.enableUIDLED();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		case OFF:
			boolResult = ipmiOEMCommand.disableUIDLED();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		// No argument is not an error: usage is printed with status 0, although the GUID and UID
		// probes above were still sent.
		case NO_COMMAND:
			printUsage();

			statusCode = 0;
			break;
		}
	}
}
