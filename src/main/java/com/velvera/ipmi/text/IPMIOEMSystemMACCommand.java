/*
 * Reads the system MAC address through IPMIOEMCommand and prints it as colon-separated hex bytes.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMSystemMACCommand extends SuperBladeCommand {

	public void runCommand() throws Exception {
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		byte macData[] = ipmiOEMCommand.getSystemMACAddress();

		// Only the first six bytes are printed, each through byteToHex. A null reply is taken to
		// mean the device lacks this OEM command and gives status 153.
		if (macData != null) {
			MOut.G(this).println(
					"System MAC Address 1: " + ByteUtility.byteToHex(macData[0]) + ":"
							+ ByteUtility.byteToHex(macData[1]) + ":" + ByteUtility.byteToHex(macData[2]) + ":"
							+ ByteUtility.byteToHex(macData[3]) + ":" + ByteUtility.byteToHex(macData[4]) + ":"
							+ ByteUtility.byteToHex(macData[5]));

			statusCode = 0;
		} else {
			MOut.G(this).println("This device does not support this OEM command");
			statusCode = 153;
		}
	}
}
