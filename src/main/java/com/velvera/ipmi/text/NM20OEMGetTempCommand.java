/*
 * Prints the OEM inlet temperature reading with a Celsius suffix, querying through a fresh
 * IPMINM20Command built on the CMM OEM command's interface.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

public class NM20OEMGetTempCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception
	{

		IPMINM20Command ipmiNM20CommandRAW = new IPMINM20Command(ipmiCMMOEMCommand.getIPMIInterface());
		try
		{
			int value =ipmiNM20CommandRAW.oemGetInletTemperature();
			MOut.G(this).println(value+" (c)");
		}
		catch (IPMIException ex)
		{
			// Only completion code 0xcb becomes a printed message; every other IPMI failure is
			// rethrown unchanged to the caller.
			if(ex.getIPMIMessage().completionCode == (byte) 0xcb)
			{
				MOut.G(this).println("Requested Sensor, data, or record not present");
			}
			else
			{
				throw(ex);
			}
		}
		
	}

}
