/*
 * Reads or sets the BMC's primary and secondary DNS servers through an AMI OEM command. Anything
 * other than exactly two arguments prints the current pair, and printDNSServer then sets status 0
 * or 149. With two arguments, both must pass the IP address check before setDNSServer is called. A
 * format error gives 147, and validation stops at the first bad address.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanDNSCommand extends SuperBladeCommand 
{
	public void runCommand() throws Exception 
	{
	    IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        
        // The read-only path returns here without setting statusCode itself, because
        // printDNSServer sets it.
        if (parameters == null || parameters.length != 2) {
            printDNSServer(ipmiAMIOEMCommand);
            return;
        }
        
        String ip1 = parameters[0]; 
        String ip2 = parameters[1];

        if (!IPMILanCommand.isIPAddress(ip1)) {
            MOut.G(this).println("Primary DNS IP format error!"); 
            statusCode = 147;
            return;
        }
        
        if (!IPMILanCommand.isIPAddress(ip2)) {
            MOut.G(this).println("Secondary DNS IP format error!");
            statusCode = 147;
            return;
        }
	    
        boolean b = ipmiAMIOEMCommand.setDNSServer(ip1, ip2);
        if (b) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
	}
    
    private void printDNSServer(IPMIAMIOEMCommand ipmiAMIOEMCommand)
    {
        try {
            // Index 0 is the primary server and index 1 the secondary; only an IPMIException is
            // caught here, and it is reported as status 149.
            String ip[] = ipmiAMIOEMCommand.getDNSServer();
            
            MOut.G(this).println("Primary DNS   :" + ip[0]);
            MOut.G(this).println("Secondary DNS :" + ip[1]);
            
            statusCode = 0;
        } catch(IPMIException ex) {
            MOut.G(this).println("Failed to get DNS server!");
            statusCode = 149;
        }
    }
}
