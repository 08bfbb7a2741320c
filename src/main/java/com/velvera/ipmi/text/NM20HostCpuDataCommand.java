/*
 * Prints the host CPU data returned for argument 0, and reports any exception by its message
 * instead of throwing it.
 */
package com.velvera.ipmi.text;

public class NM20HostCpuDataCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception 
	{

		try
		{
			MOut.G(this).println(ipmiNM20Command.getHostCPUData((byte) 0).toString());
		}
		catch(Exception ex)
		{
			MOut.G(this).println(ex.getMessage());
			return;
		}
	}

}
