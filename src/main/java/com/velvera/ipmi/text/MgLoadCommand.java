/*
 * Loads a host list from the file named by the first parameter, then points the connection config
 * at the first connectable host in the current list.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;

public class MgLoadCommand extends SuperBladeCommand{

	@Override
	public void runCommand() throws Exception {
		if (parameters == null || parameters.length < 1) {
			// Messages here use print, so no line terminator follows them.
			MOut.G(this).print("Filename required");
			this.statusCode = 147;
			return;
		}
		String filename = parameters[0];
		try {
			HostCenter.getInstance().load(filename);
			MOut.G(this).print("\"" + filename + "\" file loaded");
			
		} catch (IOException ex) {
			MOut.G(this).print("load \"" + filename + "\" file failed");
		}
		
		for (int i = 0; i < HostCenter.getInstance()
				.getCurrHostBuffer().size(); i++) {
			
			//change the first connectable host
			IPMIInterfaceConfig aConfig = HostCenter.getInstance().getHost(i);
			if (ChangeHostCommand.checkIfConnectable(aConfig
					.getIp())) {
				
				this.config
						.setIp(aConfig
								.getIp());
				this.config
						.setUserName(aConfig
								.getUserName());
				this.config
						.setPassword(aConfig
								.getPassword());
				break;
			}
			
		}
		this.statusCode = 0;
	}

}
