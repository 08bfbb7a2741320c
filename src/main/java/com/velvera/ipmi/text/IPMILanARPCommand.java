/*
 * Shows or sets whether the BMC sends gratuitous ARPs. With no argument, or more than one, it only
 * prints the current state. With "on" or "off" in any case, it writes the setting; on success it
 * prints "Done" and reads the state back to confirm. Any other word gives status 147, and a failed
 * write gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanARPCommand extends SuperBladeCommand 
{
	public void runCommand() throws Exception 
	{
	    IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
	    ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        if (parameters == null || parameters.length != 1) {
            printARPStatus(ipmiLanCommand);
            statusCode = 0;
            return;
        }
        
        String isOn = parameters[0]; 
        boolean result = false;
        if (isOn.equalsIgnoreCase("on"))
	        result = ipmiLanCommand.setBMCGeneratedARP(true);
        else if (isOn.equalsIgnoreCase("off"))
	        result = ipmiLanCommand.setBMCGeneratedARP(false);
        else {
            MOut.G(this).println("Parameter error!");
            statusCode = 147;
            return;
        }
	    
        if (result) {
            MOut.G(this).println("Done");
            printARPStatus(ipmiLanCommand);
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
	}
    
    private void printARPStatus(IPMILanCommand ipmiLanCommand)
    {
        // Only bit 0 is tested; for example, 0x03 reads as enabled and 0x02 as disabled.
        byte data = ipmiLanCommand.getBMCGeneratedARP();
        
        if ((data & 0x01) == 0x00)
            MOut.G(this).println("BMC-generated Gratuitous ARPs disabled"); 
        else
            MOut.G(this).println("BMC-generated Gratuitous ARPs enabled");
    }
}
