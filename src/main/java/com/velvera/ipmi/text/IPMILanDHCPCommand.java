/*
 * Shows or switches the BMC LAN address source between DHCP and static. Without exactly one
 * argument it prints the current source. "enable" writes 2 (DHCP) and "disable" writes 1 (static),
 * matched case-insensitively; after a successful write the value is read back and printed. An
 * unknown word gives status 147, and a failed write gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanDHCPCommand extends SuperBladeCommand 
{
	public void runCommand() 
	{
	    IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
	    ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        if (parameters == null || parameters.length != 1) {
            printDHCPStatus(ipmiLanCommand);
            statusCode = 0;
            return;
        }
        
        String isOn = parameters[0]; 
        boolean result = false;
        if (isOn.equalsIgnoreCase("enable"))
	        result = ipmiLanCommand.setLanSettingType((byte) 2);
        else if (isOn.equalsIgnoreCase("disable"))
	        result = ipmiLanCommand.setLanSettingType((byte) 1);
        else {
            MOut.G(this).println("Parameter error!");
            statusCode = 147;
            return;
        }
	    
        if (result) {
            MOut.G(this).println("Done");
            printDHCPStatus(ipmiLanCommand);
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
	}
    
    private void printDHCPStatus(IPMILanCommand ipmiLanCommand)
    {
        byte data = ipmiLanCommand.getLanSettingType();
        // The values follow the IPMI IP address source codes, 1 for static and 2 for DHCP; any
        // other value, such as 0 or 3, falls to the default message.
        switch (data) {
            case 2:
                MOut.G(this).println("DHCP enabled");
                break;
            case 1:
                MOut.G(this).println("stataic IP enabled");
                break;
            default:
                MOut.G(this).println("unknown LAN setting");
                break;
        }
            
    }
}
