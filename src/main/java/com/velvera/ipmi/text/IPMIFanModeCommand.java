/*
 * Shows or sets the fan speed mode. preValidate maps a first argument of "0" to "4" onto fanMode
 * and leaves it at -1 when no argument is given. runCommand reads the current mode and the
 * capability mask, then either sends the chosen mode or, for -1, prints the current mode and a
 * mode list. A failure to read the current mode stops the command with status 153 before anything
 * is set.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

/**
 * <p>Title: FanMode Command</p>
 */
public class IPMIFanModeCommand extends SuperBladeCommand {

	public static final byte STANDARD = 0;
	public static final byte FULL = 1;
	public static final byte OPTIMAL = 2;
	public static final byte PUE_OPTIMAL = 3;
	public static final byte HEAVYIO = 4;

	/**
	 * -1 means no mode was requested, which routes runCommand to the display branch.
	 */
	public byte fanMode = -1;
	public byte currentFanMode;
	/**
	 * Bit mask of supported modes, bit n standing for mode n; stays -1 when the query fails.
	 */
	public byte fanModeCapability = -1;

	public boolean preValidate() {
		// Reset on every validation so a request from an earlier run on this object is not reused.
		fanMode = -1;
		fanModeCapability = -1;

		if (parameters != null) {
			if (parameters[0].equalsIgnoreCase("0")) {
				fanMode = 0;
			} else if (parameters[0].equalsIgnoreCase("1")) {
				fanMode = 1;
			} else if (parameters[0].equalsIgnoreCase("2")) {
				fanMode = 2;
			} else if (parameters[0].equalsIgnoreCase("3")) {
				fanMode = 3;
			} else if (parameters[0].equalsIgnoreCase("4")) {
				fanMode = 4;
			} else {
				MOut.G(this).println("Invalid mode");
				return false;
			}

		}
		return true;
	}

	public void runCommand() throws Exception {
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		try {
			currentFanMode = ipmiOEMCommand.getFANSpeedMode();
		} catch (Exception ex) {
			MOut.G(this).println("Not a supported device");
			this.statusCode = 153;
			return;
		}
		// Capability read failures are ignored, leaving the mask at -1.
		try {
			fanModeCapability = ipmiOEMCommand.getFANSpeedModeCapability();
		} catch (Exception ex) {
		}
		// Each case sends its mode and prints "done"; an exception from the set call becomes a
		// per-mode rejection message instead of propagating.
		switch (fanMode) {
		case STANDARD:
			try {
				ipmiOEMCommand.setFANSpeedMode((byte) 0);
				MOut.G(this).println("done");
			} catch (Exception e) {
				MOut.G(this).println("This system cannot accept Standard mode");
			}
			break;
		case FULL:
			try {
				ipmiOEMCommand.setFANSpeedMode((byte) 1);
				MOut.G(this).println("done");
			} catch (Exception e) {
				MOut.G(this).println("This system cannot accept Full mode");
			}
			break;
		case OPTIMAL:
			try {
				ipmiOEMCommand.setFANSpeedMode((byte) 2);
				MOut.G(this).println("done");
			} catch (Exception e) {
				MOut.G(this).println("This system cannot accept Optimal mode");
			}
			break;
		case PUE_OPTIMAL:
			try {
				ipmiOEMCommand.setFANSpeedMode((byte) 3);
				MOut.G(this).println("done");
			} catch (Exception e) {
				MOut.G(this)
						.println("This system cannot accept PUE Optimal mode");
			}
			break;
		case HEAVYIO:
			try {
				ipmiOEMCommand.setFANSpeedMode((byte) 4);
				MOut.G(this).println("done");
			} catch (Exception e) {
				MOut.G(this).println("This system cannot accept Heavy IO mode");
			}
			break;
		default:
			// Called with the mode read at the start of runCommand.
			printLANType(currentFanMode);
			break;
		}
	}

	private void printLANType(byte type) {
		switch (type) {
		case STANDARD:
			MOut.G(this).println("Current Fan Speed Mode is [ Standard Speed ]");
			break;
		case FULL:
			MOut.G(this).println("Current Fan Speed Mode is [ Full Speed ]");
			break;
		case OPTIMAL:
			MOut.G(this).println("Current Fan Speed Mode is [ Optimal Speed ]");
			break;
		case PUE_OPTIMAL:
			MOut.G(this).println("Current Fan Speed Mode is [ PUE Optimal Speed ]");
			break;
		case HEAVYIO:
			MOut.G(this).println("Current Fan Speed Mode is [ Heavy IO Speed ]");
			break;
		// An unrecognised mode value prints no current-mode line, but the mode list below still
		// prints.
		default:
			break;
		}

		// A mask of -1 has all bits set, so when the capability query failed all five modes are
		// listed under "Fan Modes:" instead of "Supported Fan modes:".
		if(fanModeCapability!=-1){
			MOut.G(this).println("\nSupported Fan modes:");
		}
		else{
			MOut.G(this).println("\nFan Modes:");
		}
		// Example: a mask of 0x05 lists only Standard and Optimal.
		if ((byte) (fanModeCapability & 0x01) == 0x01) {
			MOut.G(this).println("0: Standard Speed");
		}
		if ((byte) (fanModeCapability & 0x02) == 0x02) {
			MOut.G(this).println("1: Full Speed");
		}
		if ((byte) (fanModeCapability & 0x04) == 0x04) {
			MOut.G(this).println("2: Optimal Speed");
		}
		if ((byte) (fanModeCapability & 0x08) == 0x08) {
			MOut.G(this).println("3: PUE Optimal Speed");
		}
		if ((byte) (fanModeCapability & 0x10) == 0x10) {
			MOut.G(this).println("4: Heavy IO Speed");
		}
	}

}
