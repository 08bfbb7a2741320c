/*
 * Reads the Node Manager OEM SDR through the chassis interface and uses it to decide how to reach
 * Node Manager, then prints the Node Manager version and firmware revision. When the SDR marks
 * Node Manager as behind IPMB, requests are bridged to the SDR's slave address and channel.
 * Otherwise they go straight to the same interface. A missing or non-Node-Manager SDR, a failing
 * call or a null reply each end the command after one message.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMVerCommand extends SuperBladeCommand
{
	public void runCommand() throws Exception
	{
		IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
		
		if ( (nmOEMSDR != null) && (nmOEMSDR.isNMOEMSDR() == true) )
		{
			if (nmOEMSDR.isIPMB() == true)
			{
				IPMB ipmb = new IPMB(this.ipmiCMMOEMCommand.getIPMIInterface());
				ipmb.setAddress(nmOEMSDR.getSlaveAddress());
				ipmb.setChannel(nmOEMSDR.getChannel());
				ipmb.setIpmbType(0);
				ipmiDCMOEMCommand = new  IPMIDCMOEMCommand(ipmb);
			}
			else
			{
				ipmiDCMOEMCommand = new  IPMIDCMOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
			}
			
			IPMIDCMOEMCommand.NodeManagerVersion ver = null;
			
			try
			{
				ver = ipmiDCMOEMCommand.getNodeManagerVersion();
			}
			catch(Exception ex)
			{
				MOut.G(this).println(ex.getMessage());
				return;
			}
			
			if (ver == null)
			{
				MOut.G(this).println("Call getNodeManagerVersion failed");
				return;
			}
			
			// Version codes 1, 2 and 3 map to 1.0, 1.5 and 2.0. Any other code prints unknown, and
			// the firmware line below is still printed.
			if (ver.nodeManagerVersion == 1)
			{				
				MOut.G(this).println("Node Manager Version = 1.0");
			}
			else if (ver.nodeManagerVersion == 2)
			{
				MOut.G(this).println("Node Manager Version = 1.5");
			}
			else if (ver.nodeManagerVersion == 3)
			{
				MOut.G(this).println("Node Manager Version = 2.0");
			}
			else
			{
				MOut.G(this).println("Node Manager Version = unknown");
			}
			
			// The major revision prints in decimal and the minor one as the text from byteToHex.
			MOut.G(this).println("Firmware Version     = " + ver.majorFirmwareRevision + "." + ByteUtility.byteToHex(ver.minorFirmwareRevision));
		}
		else
		{
			MOut.G(this).println("This device does not support Node Manager");
		}
	}
}
