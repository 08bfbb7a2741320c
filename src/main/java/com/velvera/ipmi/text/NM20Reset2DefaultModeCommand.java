/*
 * Resets Node Manager to its defaults; an IPMI failure is rethrown as is, so "Done" prints only
 * when the call returns normally.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20Reset2DefaultModeCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception 
	{
		try
		{
			ipmiNM20Command.resetToDefault();
		}
		catch (IPMIException ex)
		{
			throw ex;
		}
		MOut.G(this).println("Done");
	}
	
}
