/*
 * Empties the managed host list, saves the now empty list, then prints done.
 */
package com.velvera.ipmi.text;

public class MgClearCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		HostCenter.getInstance().clear();
		HostCenter.getInstance().save();
		MOut.G(this).println("done");
	}

}
