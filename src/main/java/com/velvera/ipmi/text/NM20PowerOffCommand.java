/*
 * Requests ME power state 0. Completion code 0xd5 is reported as not supported, any other IPMI
 * failure is rethrown, and on success a wake-up note follows "Done".
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20PowerOffCommand extends NM20AbstractCommand{

	@Override
	public void runNM20Command() throws Exception 
	{
		try
		{
			ipmiNM20Command.setMEPowerState((byte) 0);
		}
		catch (IPMIException ex) {
			if(ex.getIPMIMessage().completionCode == (byte)0xd5)
			{
				MOut.G(this).println("Not supported in present state");
				return;
			}
			else
				throw ex;
		}
		MOut.G(this).println("Done");
		MOut.G(this).println("ME will wake-up on Host CPU goes to S0");
	}
}
