/*
 * Follows the same flow as the global disable command, but passes 1 instead of 0 as the first byte
 * of the policy control request.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20GlobalEnableMECommand extends NM20AbstractCommand{

	@Override
	public void runNM20Command() throws Exception 
	{
		try
		{
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte) 1, (byte) 0, (byte) 0);
		}
		catch (IPMIException ex)
		{
			MOut.G(this).println(ex.getMessage());
			return;
		}
		MOut.G(this).println("Done");

	}
}
