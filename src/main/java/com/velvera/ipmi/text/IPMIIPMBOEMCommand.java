/*
 * Sends one raw IPMI request over IPMB, like the plain IPMB command, but through an IPMB wrapper
 * of type 1. Channel, slave address, netFn, command and any data bytes come from hexadecimal
 * arguments. The reply's completion code and data are printed. Status 147 means missing or
 * unparsable arguments, 149 means no response, and 0 means any response.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;

public class IPMIIPMBOEMCommand extends SuperBladeCommand
{	
	public void runCommand() throws Exception 
	{
		if (parameters == null || parameters.length < 4) {
			MOut.G(this).println("<channel> <address> <netFn> <cmd> [data] parameters required.");
			statusCode = 147;
			return;
		}
		
		byte channel;
		byte address;
		byte netfn;
		byte cmd;
		byte [] data;

		try {
			// Parsing is hexadecimal, and the byte cast keeps only the low 8 bits, so "0x"
			// prefixes are not accepted but "1FF" is, as 0xFF.
			channel = (byte) Integer.parseInt(parameters[0], 16);
			address = (byte) Integer.parseInt(parameters[1], 16);
			netfn = (byte) Integer.parseInt(parameters[2], 16);
			cmd = (byte) Integer.parseInt(parameters[3], 16);

			int dataSize = parameters.length - 4;
			data = new byte [dataSize];

			int i;
			for(i = 0; i < dataSize; i++)
				data[i] = (byte) Integer.parseInt(parameters[4+i], 16);
		}
		catch(NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 147;
			return;
		}

		IPMIMessage ipmiMessage = new IPMIMessage();
		// The shift places netFn above a zero LUN, so netFn 2E becomes 0xB8.
		netfn <<= 2;
		ipmiMessage.setCommandAndData(netfn, cmd, data);
		
		IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
		// Type 1 is the only difference from the plain IPMB command; both install the wrapper in
		// the same way.
		ipmb.setIpmbType(1);
		
		// After this line ipmiCMMOEMCommand keeps the IPMB wrapper as its interface, and the send
		// below relies on that.
		ipmiCMMOEMCommand.setIPMIInterface(ipmb);
		
    	ipmb.setChannel(channel);
    	ipmb.setAddress(address);
    
    	IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);
    	if (resMessage != null)
    	{	
    		MOut.G(this).println("Completion code = " + ByteUtility.byteToHex(resMessage.completionCode) + "h");
    		if (resMessage.completionCode != 0)
    			MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) +")");
    			
    		// Reply data is printed only when it is present and not empty, so a bare completion
    		// code gives a single line.
    		if (resMessage.data != null && resMessage.data.length != 0)
    			MOut.G(this).println("Return data = " + ByteUtility.bytesToHex(resMessage.data));
    		
    		statusCode = 0;
    	}
    	else
    		statusCode = 149;
	}
}
