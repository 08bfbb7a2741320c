/*
 * Takes one file path, has preValidate check that it names an existing regular file, and has
 * runCommand upload it to the BMC through generalFileUpload with file type 5.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

public class IPMIOEMSetCfgCommand extends SuperBladeCommand {
	String filename;

	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Please specify filename\n");
			return false;
		}
		
		File file = new File(parameters[0]);

		if (file.isFile() == false) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		filename = parameters[0];

		return true;
	}

	public void runCommand() throws Exception {
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		boolean result = ipmiBMCFileCommand.generalFileUpload((byte) 5,
			filename, false);

		// 0 when the upload reports success and 149 otherwise; no message is printed.
		statusCode = (result) ? 0 : 149;
	}
}
