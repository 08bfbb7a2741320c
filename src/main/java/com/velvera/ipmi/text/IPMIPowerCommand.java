/*
 * Runs chassis power actions from a typed sub-command: status, up, down, softshutdown, reset,
 * cycle and diag. preValidate maps the words to SubCommand values and reads the optional
 * arguments: a "PXE" boot flag for down, softshutdown, reset and cycle, and an interval for cycle.
 * runCommand first sets the PXE boot device and keeps the boot flag valid bit when PXE was asked
 * for, and aborts with 149 if either step fails. It then sends the chosen chassis request; status
 * and the bare command print the ACPI power state instead.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIGlobalCommand;

public class IPMIPowerCommand extends SuperBladeCommand {
	/**
	 * The typed words differ from these names: "up" maps to ON, "down" to OFF, "softshutdown" to
	 * GRACEFULSHUTDOWN, and "diag" to DIAG.
	 */
	enum SubCommand {
		STATUS, ON, OFF, GRACEFULSHUTDOWN, RESET, CYCLE, NO_COMMAND, DIAG	// DIAG : Interrupt, NMI
	}

	private SubCommand subCommand = SubCommand.NO_COMMAND;

	/**
	 * Stays BIOS unless a PXE argument is accepted; runCommand does its boot setup only for PXE.
	 */
	private GlobalDefine.BootDevice bootDevice = GlobalDefine.BootDevice.BIOS;
	/**
	 * Zero means no interval was given, and runCommand then sends no interval before the cycle.
	 */
	private byte cycleInterval = 0;

	public String[] getSubCommandsForTabCompletion() {
		String cmd[] = { "status", "up", "down", "softshutdown", "reset",
				"cycle", "diag" };

		return cmd;
	}

	public boolean preValidate() {
		boolean passValidate = false;

		// The block runs once. An unknown first word leaves passValidate false, and the checks
		// below cannot set it back to true.
		do {
			if (parameters != null) {
				if (parameters[0].equalsIgnoreCase("status")) {
					subCommand = SubCommand.STATUS;
					passValidate = true;
				} else if (parameters[0].equalsIgnoreCase("up")) {
					subCommand = SubCommand.ON;
					passValidate = true;
				} else if (parameters[0].equalsIgnoreCase("down")) {
					subCommand = SubCommand.OFF;
					passValidate = true;
				} else if (parameters[0].equalsIgnoreCase("softshutdown")) {
					subCommand = SubCommand.GRACEFULSHUTDOWN;
					passValidate = true;
				} else if (parameters[0].equalsIgnoreCase("reset")) {
					subCommand = SubCommand.RESET;
					passValidate = true;
				} else if (parameters[0].equalsIgnoreCase("cycle")) {
					subCommand = SubCommand.CYCLE;
					passValidate = true;
				} else if (parameters[0].equalsIgnoreCase("diag")) {
					subCommand = SubCommand.DIAG;
					passValidate = true;
				}
			} else {
				subCommand = SubCommand.NO_COMMAND;
				passValidate = true;
			}
		} while (false);

		// parameters cannot be null here, because these sub-commands are set only from a non-null
		// array. Sub-commands not listed, such as up, status and diag, ignore extra words, so "up
		// PXE" keeps BIOS and is accepted.
		switch (subCommand) {
		case OFF:
		case GRACEFULSHUTDOWN:
		case RESET:
			// Accepted forms are "reset" and "reset PXE". Any other second word, or three or more
			// words, fails validation.
			switch (parameters.length) {
			case 1:
				break;
			case 2:
				if (parameters[1].equalsIgnoreCase("PXE")) {
					bootDevice = GlobalDefine.BootDevice.PXE;
				} else {
					passValidate = false;
				}
				break;
			default:
				passValidate = false;
				break;
			}

			break;
		}

		// Accepted forms are "cycle", "cycle 10", "cycle PXE" and "cycle PXE 10". "cycle 10 PXE"
		// is rejected because the PXE word must come second.
		switch (subCommand) {
		case CYCLE:
			switch (parameters.length) {
			case 1:
				break;
			case 2:
				if (ByteUtility.isNumeric(parameters[1])) {
					// Byte.valueOf parses the text as decimal, so "10" gives an interval of 10.
					cycleInterval = Byte.valueOf(parameters[1]);
				} else if (parameters[1].equalsIgnoreCase("PXE")) {
					bootDevice = GlobalDefine.BootDevice.PXE;
				} else {
					passValidate = false;
				}
				break;
			case 3:
				if (parameters[1].equalsIgnoreCase("PXE")) {
					bootDevice = GlobalDefine.BootDevice.PXE;

					if (ByteUtility.isNumeric(parameters[2])) {
						cycleInterval = Byte.valueOf(parameters[2]);
					} else {
						passValidate = false;
					}
				} else {
					passValidate = false;
				}
				break;
			default:
				passValidate = false;
				break;
			}	// switch (parameters.length) {

			break;
		}	// switch (subCommand) {

		if (passValidate == false) {
			printUsage();
			return false;
		}

		return true;
	}

	/**
	 * The bracketed options here list PXE only for reset, but preValidate also accepts it for
	 * down, softshutdown and cycle.
	 */
	public void printUsage() {
		MOut.G(this).println("Available commands:");
		MOut.G(this).println("status                   power status");
		MOut.G(this).println("up                       power up system");
		MOut.G(this).println("down                     power down system");
		MOut.G(this).println("softshutdown             power softshotdown");
		MOut.G(this).println("reset [PXE]              power reset");
		MOut.G(this).println("cycle [interval]         power cycle");
		MOut.G(this).println("diag                     pulse diagnostic interrupt");
		
		MOut.G(this).println("");
		MOut.G(this).println("");
		MOut.G(this).println("");
		MOut.G(this).println("PXE option means that force boot device as PXE in next boot only");
		MOut.G(this).println("Ex: set power cycle interval as 10 seconds and execute power cycle");
		MOut.G(this).println("IPMI>ipmi power cycle 10");
	}

	public void runCommand() throws Exception {
		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		boolean boolResult;

		// The boot device is set and its valid bit kept before the power action, so the next boot
		// uses PXE. If either call fails, no power request is sent.
		switch (bootDevice) {
		case PXE:
			// set boot device
			boolResult = ipmiChassisCommand.setBootDeviceOption(bootDevice);
			if (boolResult == false) {
				MOut.G(this).println("Set boot device failed");
				statusCode = 149;
				return;
			}

			// keep boot flag valid bit
			boolResult = ipmiChassisCommand.keepBootFlagValidBit();
			if (boolResult == false) {
				MOut.G(this).println("Can't keep boot flag valid bit");
				statusCode = 149;
				return;
			}
			break;
		}

		switch (subCommand) {
		case OFF:
			boolResult = ipmiChassisCommand.powerDown();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		case GRACEFULSHUTDOWN:
			boolResult = ipmiChassisCommand.softShutdown();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		case RESET:
			boolResult = ipmiChassisCommand.reset();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		case CYCLE:
			// Only a positive interval is sent to the BMC. A failure here breaks out of the switch
			// with status 149, so no power cycle is sent.
			if (cycleInterval > 0) {
				boolResult = ipmiChassisCommand.setPowerCycleInterval(cycleInterval);
				if (boolResult == false) {
					MOut.G(this).println("Set power cycle interval fail");
					statusCode = 149;
					break;
				}
			}

			boolResult = ipmiChassisCommand.powerCycle();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		case ON:
			boolResult = ipmiChassisCommand.powerUp();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		// Prints the ACPI system state and its description without changing power.
		case STATUS: {
			ACPIInfo acpi = ipmiGlobalCommand.getACPI();

			MOut.G(this).println("ACPI Power Status: " + acpi.getSystemStateInfo() + " (" + acpi.getSystemStateDescription() + ")");

			statusCode = 0;

			break;
		}
		// diag sends an NMI through injectNMI.
		case DIAG:
			boolResult = ipmiChassisCommand.injectNMI();

			if (boolResult) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;

		// The bare command shows the current ACPI power state, then the usage text, with status 0.
		case NO_COMMAND: {
			ACPIInfo acpi = ipmiGlobalCommand.getACPI();

			MOut.G(this).println("ACPI Power Status: " + acpi.getSystemStateInfo() + " (" + acpi.getSystemStateDescription() + ")");

			printUsage();

			statusCode = 0;
			break;
		}
		}
	}
}
