/*
 * Prints the OEM power consumption reading in watts. It queries through a fresh IPMINM20Command
 * built on the interface of the inherited CMM OEM command, not through ipmiNM20Command, and lets
 * every exception propagate.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM20OEMGetPowerCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception 
	{
		IPMINM20Command ipmiNM20CommandRAW = new IPMINM20Command(ipmiCMMOEMCommand.getIPMIInterface());
		int value =ipmiNM20CommandRAW.oemGetPowerConsumption();
		MOut.G(this).println(value+" watts");
	}

 

}
