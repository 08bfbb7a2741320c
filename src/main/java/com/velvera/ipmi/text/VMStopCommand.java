/*
 * Closes the virtual media session on drive 1 or 2. preValidate accepts exactly one argument that
 * parses to 1 or 2. runCommand repeats the two support checks (status 150, 153), then sends the
 * close request and judges the outcome from the response message rather than from a boolean.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

/**
 * vm stop Command
 */
public class VMStopCommand extends SuperBladeCommand {

	byte driveID;
	
	
	public VMStopCommand() {
		// Background mode is turned off for this command.
		isSupportBackgroundModeForTaskRunCommand = false;
	}
	
	@Override
	public boolean preValidate() {
		String usage = "Usage: vm stop <drive ID>\n" +
						"drive ID = <1|2>";
		
		if (parameters == null || parameters.length != 1)
		{
			MOut.G(this).println(usage);
			return false;
		}
		try {
			driveID = Byte.parseByte(parameters[0]);
		} catch(NumberFormatException ex) {
			MOut.G(this).println("drive ID should be number");
			MOut.G(this).println(usage);
			return false;
		}
		
		// Unlike the floppy and ISO commands, an out-of-range drive prints only the usage, with no
		// "Invalid drive number" line.
		if (driveID<1 || driveID>2)
		{
			MOut.G(this).println(usage);
			return false;
		}
		
		return true;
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
		IPMIMessage resMessage = ipmiRaritanOEMCommand.closeVirtualMediaSession(driveID);
		// Success needs both a response and a completion code of 0; a null response or any
		// non-zero code gives "Failed" and statusCode 149.
		if (resMessage != null && resMessage.completionCode == 0)
		{
			MOut.G(this).println("Done");
			statusCode = 0;
		}
		else
		{
			MOut.G(this).println("Failed");
			statusCode = 149;
			return;
		}
		
	}

	

}
