/*
 * Base class for Node Manager commands. runCommand reads the Node Manager OEM record from the SDR
 * and builds an IPMINM20Command that reaches the manager either through IPMB bridging or directly.
 * Only then does it call the subclass's runNM20Command.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public abstract class NM20AbstractCommand extends SuperBladeCommand{

	/**
	 * Set by runCommand before runNM20Command is called; null until then.
	 */
	IPMINM20Command ipmiNM20Command = null;
	IPMISDRCommand  ipmiSDRCommand = null;
	
	public abstract void runNM20Command() throws Exception;
	
	@Override
	public void runCommand() throws Exception {
		
		// PAUSE_DEBUG stays set while the SDR is probed.
		GlobalDefine.PAUSE_DEBUG = true;
		ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
		GlobalDefine.PAUSE_DEBUG = false;
		
		
		if (nmOEMSDR !=null && nmOEMSDR.isNMOEMSDR())
		{
			// When the record says IPMB, requests are bridged to the slave address and channel
			// stored in that record.
			if (nmOEMSDR.isIPMB() ){
				IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface() );
				ipmb.setAddress(nmOEMSDR.getSlaveAddress());
				ipmb.setChannel(nmOEMSDR.getChannel());
				ipmb.setIpmbType(0);
				ipmiNM20Command = new IPMINM20Command(ipmb);
			}else{
				ipmiNM20Command = new IPMINM20Command(ipmiCMMOEMCommand.getIPMIInterface());
			}
			
			runNM20Command();
			
		}else{
			MOut.G(this).println("This device does not support Node Manager");
		}
		
	}

	
}
