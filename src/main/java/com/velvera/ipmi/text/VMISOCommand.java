/*
 * Mounts an ISO image from a network share on virtual drive 1 or 2. preValidate takes four to six
 * arguments: drive, host IP, share name and image path, plus an optional username and password.
 * runCommand applies the same two support checks as the other virtual media commands (status 150
 * and 153). It then passes all six values to the Raritan OEM mount call, whose boolean result
 * gives "Done" with 0 or "Failed" with 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

/**
 * VMISO command
 */
public class VMISOCommand extends SuperBladeCommand {

	byte driveID;
	String hostIP; 
	String shareName;
	String imageName;
	/**
	 * Stays null unless at least five arguments are given, and password stays null unless six are
	 * given; a null is passed on to the mount call as is.
	 */
	String username;
	String password;
	
	public VMISOCommand() {
		// Background mode is turned off for this command.
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public boolean preValidate() {
		String usage = "Usage: vm iso <drive ID> <host IP> <share name> <path to image> [username] [password]\n" +
						"drive ID = <1|2>\n" +
						"Please make sure the drive is empty";
		
		// Four to six arguments are accepted; with five, for example, username is set and password
		// is left null.
		if (parameters == null || parameters.length < 4 || parameters.length>6)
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
		
		if (driveID<1 || driveID>2)
		{
			MOut.G(this).println("Invalid drive number");
			MOut.G(this).println(usage);
			return false;
		}
		
		hostIP = parameters[1];
		// An invalid IP prints only this message, without the usage text.
		if (!IPMILanCommand.isIPAddress(hostIP))
		{
			MOut.G(this).println("host IP is not valid");
			return false;
		}
		
		// The share name and image path are stored without any check.
		shareName = parameters[2];
		imageName = parameters[3];
		
		if (parameters.length>4)
			username = parameters[4];
		
		if (parameters.length>5)
			password = parameters[5];
		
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
		
		boolean b = ipmiRaritanOEMCommand.mountISOImageForTextMode(driveID, 
												hostIP, shareName, imageName, username, password);
		
		if (b)
		{
			MOut.G(this).println("Done");	
			statusCode = 0;
		}
		else
		{
			MOut.G(this).println("Failed");	
			statusCode = 149;
		}
		
		
	}

}
