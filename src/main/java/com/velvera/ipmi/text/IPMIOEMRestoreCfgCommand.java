/*
 * Takes one file path, has preValidate check that it names an existing regular file, and has
 * runCommand upload that file to the BMC through generalFileUpload with file type 1.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

public class IPMIOEMRestoreCfgCommand extends SuperBladeCommand {
	String filename;

	public boolean preValidate() {
		// Only the first parameter is used; any later words are ignored.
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
		boolean result = ipmiBMCFileCommand.generalFileUpload((byte) 1, filename,
			false);

		// 0 means the upload reported success and 149 means it did not; nothing is printed either
		// way.
		statusCode = (result) ? 0 : 149;
	}
}
