/*
 * Sends a raw IPMI request to one blade's BMC over IPMB and prints the completion code and the
 * returned data. The request is given as hexadecimal netFn, command and data bytes. The same
 * master, login, presence and BMC-pin checks as the other blade BMC commands run first. The CMM
 * command object's interface is replaced by an IPMB link on the blade's channel, so the later send
 * goes to the blade rather than to the CMM.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

public class BladeBMCIPMBCommand extends SuperBladeCommand {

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
	        
	        if (parameters != null && parameters.length >= 2) {
	        	IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
	            ipmb.setIpmbType(1);
	            // This swaps the interface held by ipmiCMMOEMCommand and nothing here sets it
	            // back, so any later call on that object in the same run also goes over IPMB.
	            ipmiCMMOEMCommand.setIPMIInterface(ipmb);
	            byte index = Byte.parseByte((String) preParameters.get(1));
	            ipmb.setChannel(index);
	        	byte netfn;
	        	byte cmd;
	        	byte[] data;
	        	try {
		        	// Each argument is parsed as hex and cut to its low byte, so "1FF" becomes
		        	// 0xFF; a non-hex argument gives 147 before anything is sent.
		        	netfn = (byte)Integer.parseInt(parameters[0], 16);
		        	cmd = (byte)Integer.parseInt(parameters[1], 16);
		        	
		        	// Arguments after the first two are data bytes; with exactly two arguments the
		        	// request carries an empty data array.
		        	int dataSize = parameters.length - 2;
		            data = new byte[dataSize];
		            for (int i = 0; i < dataSize; i++) {
		                data[i] = (byte) Integer.parseInt(parameters[2 + i], 16);
		            }
	        	} catch (NumberFormatException ex) {
	        		MOut.G(this).println(ex.getMessage());
	        		statusCode = 147;
	        		return;
	        	}
	            IPMIMessage ipmiMessage = new IPMIMessage();
	            // The netFn moves into the upper six bits, its place in the IPMI netFn/LUN byte
	            // with LUN 0, so netFn 06 becomes 0x18.
	            netfn = (byte) (netfn << 2);
	            ipmiMessage.setCommandAndData(netfn, cmd, data);

	            IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);
	            if (resMessage != null) {
	                MOut.G(this).println("Completion code = " + ByteUtility.byteToHex(resMessage.completionCode) + "h");
	                // A non-zero completion code is also printed as text looked up in
	                // GlobalDefine.
	                if (resMessage.completionCode != (byte) 0x00) {
	                    MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")");
	                }
	                if (resMessage.data != null && resMessage.data.length != 0) {
	                    MOut.G(this).println("Return data = " + ByteUtility.bytesToHex(resMessage.data));
	                }
	                statusCode = 0;
	            } else {
	                // A null response gives 149 without printing anything.
	                statusCode = 149;
	            }
	        } else {
	        	// Fewer than two arguments cannot form a request.
	        	MOut.G(this).println("<netFn> <cmd> [data] parameters required");
        		statusCode = 147;
        		return;
	        }
	}

}
