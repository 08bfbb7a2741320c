/*
 * Reloads the current host buffer from its file, calls getTagLocInBackGround on it and reports
 * success; on either exception nothing is printed.
 */
package com.velvera.ipmi.text;

import java.io.IOException;

public class MgRefreshCommand extends SuperBladeCommand{

	@Override
	public void runCommand() throws Exception {
		this.reload();
	}
	public void reload(){
		// reload from file
		try {
			HostCenter.getInstance().getCurrHostBuffer().load();
			HostCenter.getInstance().getCurrHostBuffer().getTagLocInBackGround();
			MOut.G(this).println("Managed hosts loaded.");
		} catch (ClassNotFoundException ex) {
			
		} catch (IOException ex) {
			
		}
	}
}
