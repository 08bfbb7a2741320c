/*
 * Saves the managed host list under the filename given as the first parameter.
 */
package com.velvera.ipmi.text;

import java.io.IOException;

public class MgSaveCommand extends SuperBladeCommand{

	@Override
	public void runCommand() throws Exception {
		// The empty check comes first, so an empty list returns status 0 even when no filename is
		// given.
		if (HostCenter.getInstance().size() == 0) {
			MOut.G(this).println("Empty IPMI devices");
			this.statusCode = 0;
			return;
		}
		if (parameters == null || parameters.length < 1) {
			MOut.G(this).print("Filename required");
			this.statusCode = 147;
			return;
		}

		String filename = parameters[0];

		try {
			HostCenter.getInstance().saveAs(filename);
			MOut.G(this).print("\"" + filename + "\" file saved");
		} catch (IOException ex) {
			MOut.G(this).print("save \"" + filename + "\" file failed");
		}
		this.statusCode = 0;

	}

}
