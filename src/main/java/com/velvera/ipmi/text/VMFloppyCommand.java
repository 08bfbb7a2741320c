/*
 * Uploads a floppy image file to virtual drive 1 or 2. preValidate checks the drive number and
 * keeps the filename. runCommand then checks, in order, that virtual media is supported (else
 * status 150) and that checkNoVMAndWeb is false (else 153). It then hands the drive and file to
 * the Raritan OEM upload call, whose boolean result gives "Done" with 0 or "Failed" with 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

/**
 * VMFloppy Command
 */
public class VMFloppyCommand extends SuperBladeCommand {

	byte driveID;
	String filename = "";
	
	public VMFloppyCommand() {
		// Background mode is turned off for this command.
		isSupportBackgroundModeForTaskRunCommand = false;
	}

	@Override
	public boolean preValidate() {
		String usage = "Usage: vm floppy <drive ID> <floppy_filename>\n" +
						"drive ID = <1|2>\n" +
						"Please make sure the drive is empty";
		
		// Exactly two arguments are required: the drive ID, then the file name.
		if (parameters == null || parameters.length != 2)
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
		
		// Parsed values outside 1 to 2, such as 0 or 3, are rejected together with the usage text.
		if (driveID<1 || driveID>2)
		{
			MOut.G(this).println("Invalid drive number");
			MOut.G(this).println(usage);
			return false;
		}
		
		// The filename gets no existence or format check before it reaches the upload call.
		filename = parameters[1];
		
		
		return true;
	}

	@Override
	public void runCommand() throws Exception {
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
		boolean b = ipmiRaritanOEMCommand.uploadFloppyImageForTextMode(driveID, filename);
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
