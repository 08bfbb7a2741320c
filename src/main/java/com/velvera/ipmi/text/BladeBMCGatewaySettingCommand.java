/*
 * Reads or sets the gateway address of one blade's BMC through the CMM. It first runs the master,
 * login, presence and BMC-pin checks shared with the other blade BMC commands. A single argument
 * is checked as an IP address and then written. With no argument, or with more than one, the
 * gateway is read when the blade system reports IPMB support. The read and the write both build an
 * IPMB link on the blade's channel and turn off the CMM's normal-function commands for the length
 * of the call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCGatewaySettingCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		int maxBladeSize = getBladeMaxSize();
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        if ( !(bladeIndex >= 1 && bladeIndex <= maxBladeSize) ) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (isMaster == false) {
			this.printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.setEnableAllQuery(false);
        bladeSystem.setIsQueryBladeEntity(true);
        bladeSystem.getData();
        if (bladeSystem.isLoginSuccessful == false) {
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex-1];
        if (bladeEntity.getPresent() == 0) {
            MOut.G(this).println("Blade "+bladeIndex+" is not presented");
            statusCode = 151;
            return;
        }
        if (bladeEntity.isSimCardDetectPin() == false) {
            MOut.G(this).println("BMC Not Installed");
            statusCode = 149;
            return;
        }
        
        // Exactly one argument means a write; the address is format-checked first, so a bad value
        // fails with 147 before any IPMI traffic.
        if (parameters != null && parameters.length == 1) {
        	String newIP = parameters[0];
        	
        	if (IPMILanCommand.isIPAddress(newIP) == false) {
        		MOut.G(this).println("IP format error!");
        		statusCode = 147;
                return;
        	}
        	
        	boolean b = writeSIMBLGateway(newIP);
        	if (b) {
        		MOut.G(this).println("Done");
        		statusCode = 0;
        	} else {
        		MOut.G(this).println("Failed");
        		statusCode = 149;
        	}
        	return;
        } else if (bladeSystem.isIsSupportIPMB()){
        	showSIMBLGateway();
        	statusCode = 0;
        	return;
        }else {
        	MOut.G(this).println("BMC installed, but cannot get Gateway IP");
    		statusCode = 149;
    		return;	
        }
	}

	public void showSIMBLGateway() throws IPMIException {
        // The LAN command starts on the CMM's interface only so the IPMB wrapper can be built from
        // it, and is then switched to that IPMB link.
        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        ipmb.setChannel(index);
        // With no session controller nothing is read or printed.
        if (sessionController != null) {
        	ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
	    	// Normal-function commands are off only for the gateway read; a null address prints
	    	// only that the BMC is installed.
	    	String ip = ipmiLanCommand.getGatewayIPEx();
	    	ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);
    		if (ip != null) {
    			MOut.G(this).println(ip);
    		} else {
    			MOut.G(this).println("BMC Installed");
    		}
        }
	}
	
	/**
	 * Builds the same IPMB link as the read, directly from the CMM interface, and returns
	 * setGatewayIPEx's result with normal-function commands disabled around the call.
	 */
	public boolean writeSIMBLGateway(String ip) throws IPMIException {
	    IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
        ipmb.setIpmbType(1);
        ipmiLanCommand.setIPMIInterface(ipmb);
        byte index = Byte.parseByte((String) preParameters.get(1));
        ipmb.setChannel(index);
        boolean b = false;
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(false);
        b = ipmiLanCommand.setGatewayIPEx(ip);
        ipmiCMMOEMCommand.setEnabledNormalFunctionCommand(true);
        return b;
	}
}
