/*
 * Prints the virtual media status of drives 1 and 2, in that order, each as the formatted string
 * of the VirtualMediaInfo returned for it. Before querying, it applies the same two support checks
 * as the other vm commands, returning status 150 or 153. Otherwise it ends with statusCode 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;
import com.velvera.ipmi.VirtualMediaInfo;

/**
 * VMStatus Command
 */
public class VMStatusCommand extends SuperBladeCommand
{
	public VMStatusCommand() {
		// Background mode is turned off for this command.
		isSupportBackgroundModeForTaskRunCommand = false;
	}
	
	@Override
	public void runCommand() throws Exception
	{
		if (!isVirutalMediaSupported())
		{
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		ipmiOEMCommand.setIPMIInterface (ipmiCMMOEMCommand.getIPMIInterface());
		if (ipmiOEMCommand.checkNoVMAndWeb())
		{
			MOut.G(this).println("This device doesn't support virtual media");
			statusCode = 153;
			return;
		}
		
		IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
		ipmiRaritanOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		// Both drives are always queried, and no argument selects just one.
		VirtualMediaInfo virtualMediaInfo1 = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte) 1);
		MOut.G(this).println(virtualMediaInfo1.toFormatedString());

		VirtualMediaInfo virtualMediaInfo2 = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte) 2);
		MOut.G(this).println(virtualMediaInfo2.toFormatedString());
				
		statusCode = 0;
		
	}
}
