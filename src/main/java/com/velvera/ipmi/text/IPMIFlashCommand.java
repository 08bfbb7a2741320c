/*
 * Updates the firmware of chassis-management and related devices by sending a file through the
 * Raritan OEM flash command. preValidate insists on a filename argument. checkIfSupportedDevice
 * reads the system GUID and accepts it when any of seven GUID tests match. runCommand refuses
 * other devices with status 153, then flashes parameters[0] and sets status 0 on success or 149 on
 * failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

public class IPMIFlashCommand extends SuperBladeCommand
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
        // The messaging command reuses the interface already held by ipmiCMMOEMCommand, so the
        // GUID comes from the device this command is connected to.
        ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte [] guid = ipmiMessagingCommand.getSystemGUID();
        
        if (IPMIMessagingCommand.isCMMGUID(guid) || 
            IPMIMessagingCommand.isNormalBladeCMMGUID(guid) ||
            IPMIMessagingCommand.isOfficeBladeCMMGUID(guid) ||
            IPMIMessagingCommand.isPepperconGUID(guid) ||
            IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||
            IPMIMessagingCommand.isSIMBL(guid) ||
            IPMIMessagingCommand.isTwinBladeCMMGUID(guid)) {
            return true;
        }
         
        return false;
    }
    
	public void runCommand() throws Exception
	{
		if (!checkIfSupportedDevice()) {
			MOut.G(this).println("Not a supported device");
			MOut.G(this).println("This command is used for updating SIM and CMM firmware");
			statusCode = 153;
			return;
		}
		
		// The flasher is created without an interface and is then given the current one, so it
		// talks to the same device the GUID was read from.
		IPMIRaritanOEMCommand runei = new IPMIRaritanOEMCommand(null);
		runei.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		runei.setMOut(MOut.G(this)); //to show the progress message
		boolean r = runei.flashFirmwareWithMessage(parameters[0]);
		if (r == false)
		    MOut.G(this).println(" Failed (Please retry)");
		
		statusCode = r ? 0 : 149;
	}
}
