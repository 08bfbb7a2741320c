/*
 * Sends one Node Manager policy control request with all three byte arguments zero, then prints
 * "Done" on success or the IPMI error message on failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20GlobalDisableMECommand extends NM20AbstractCommand{
	@Override
	public void runNM20Command() throws Exception 
	{
		try
		{
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte) 0, (byte) 0, (byte) 0);
		}
		catch (IPMIException ex)
		{
			MOut.G(this).println(ex.getMessage());
			return;
		}
		MOut.G(this).println("Done");
	}

	

}
