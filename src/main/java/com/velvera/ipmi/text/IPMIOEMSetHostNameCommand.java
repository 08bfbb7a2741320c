/*
 * Sets the BMC host name to the first parameter through IPMIOEMHostNameCommand and prints Done on
 * success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMHostNameCommand;

public class IPMIOEMSetHostNameCommand extends SuperBladeCommand {
	String hostName;

	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Please specify host Name");
			return false;
		}

		// The name is passed on unchecked, and any further words are ignored.
		hostName = parameters[0];

		return true;
	}

	public void runCommand() throws Exception {
		IPMIOEMHostNameCommand ipmiOEMHostNameCommand = new IPMIOEMHostNameCommand(
				ipmiCMMOEMCommand.getIPMIInterface());

		boolean result = ipmiOEMHostNameCommand.setIPMIHostName(hostName);
		
		// A failure prints nothing, so it is reported only by status 149.
		if (result) {
			MOut.G(this).println("Done.");
		}

		statusCode = (result) ? 0 : 149;
	}
}
