/*
 * Updates X8 BMC firmware from an .ima file. preValidate requires a filename. runCommand accepts
 * only devices whose system GUID matches one of four AMI GUID tests, returning 153 otherwise. It
 * then runs the YAFU flash flow on parameters[0], printing progress through this command's output,
 * with start and end timestamps around a fixed one-minute wait; only the flash result decides
 * status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIYAFUCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.LogUtil;

public class IPMIFlashwCommand extends SuperBladeCommand
{	
    public boolean preValidate()
    {
        if (parameters == null) {
            MOut.G(this).println("firmware filename is needed");
            return false;
        }

        return true;
    }
    
    public boolean checkIfSupportedDevice()
    {
        IPMIMessagingCommand ipmiMessagingCommand;
        ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte [] guid = ipmiMessagingCommand.getSystemGUID();
        
        if (IPMIMessagingCommand.isAMIGUID(guid) ||
            IPMIMessagingCommand.isAMIAddOnGUID(guid) ||
            IPMIMessagingCommand.isAMIOnBoardGUID(guid) ||
            IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
            return true;
        }
         
        return false;
    }
	
	public void runCommand() throws Exception
	{
		if (!checkIfSupportedDevice()) {
			MOut.G(this).println("Not a supported device");
			MOut.G(this).println("This command is used for updating X8 BMC firmware (*.ima)");
			statusCode = 153;
			return;
		}
		
		// The flasher is created without an interface and is then given the one held by
		// ipmiCMMOEMCommand, so it flashes the device whose GUID was just checked.
		IPMIAMIYAFUCommand runei = new IPMIAMIYAFUCommand(null);
		runei.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		MOut.G(this).println("Start Time = " + LogUtil.getSystemDateTime());
		
		runei.setMOut(MOut.G(this)); //to show the progress message
		boolean r = runei.flashFlow(parameters[0],true, true, true);
		
		// The wait runs whether or not the flash succeeded; an interrupt only cuts it short, and
		// the timestamp and status still follow.
		MOut.G(this).println("Please wait for 1 minute ...");
		try {
            Thread.sleep(60000);
        } catch (InterruptedException ex) {
        }

		MOut.G(this).println("End Time =" + LogUtil.getSystemDateTime()); 
		statusCode = (r==true) ? 0 : 149; 
	}
}
