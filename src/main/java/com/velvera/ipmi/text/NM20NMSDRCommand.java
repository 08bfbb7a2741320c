/*
 * Fetches the Node Manager OEM SDR through the inherited SDR command object and prints it, or
 * prints a fixed notice when none is returned.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NM20NMSDRCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception 
	{
	
		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
		if (nmOEMSDR != null)
			MOut.G(this).println(nmOEMSDR.toString());
		else
			MOut.G(this).println("None of NM SDR presented");
		
	}

}
