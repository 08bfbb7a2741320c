/*
 * Sends one raw IPMI request over IPMB to a given channel and slave address, then prints the
 * completion code and any reply data. The four required arguments and any data bytes are all
 * hexadecimal. runCommand parses them, builds the message, wraps the current interface in an IPMB
 * of type 0, installs that wrapper on ipmiCMMOEMCommand and sends through it. Status 147 means bad
 * arguments, 149 means no response, and 0 means a response with any completion code.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessage;

public class IPMIIPMBCommand extends SuperBladeCommand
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
			// Each value is parsed as hex and then cast to a byte, which keeps only the low 8
			// bits; for example, "20" gives 0x20 and "1FF" gives 0xFF.
			channel = (byte) Integer.parseInt(parameters[0], 16);
			address = (byte) Integer.parseInt(parameters[1], 16);
			netfn = (byte) Integer.parseInt(parameters[2], 16);
			cmd = (byte) Integer.parseInt(parameters[3], 16);

			// Every argument after the fourth becomes a data byte, so exactly four arguments send
			// a request with an empty data array.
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
		// netFn goes into the upper six bits with LUN 0 in the low two, so netFn 06 becomes 0x18;
		// bits above 0x3F are lost in the byte shift.
		netfn <<= 2;
		ipmiMessage.setCommandAndData(netfn, cmd, data);
		
		IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
		ipmb.setIpmbType(0);
		
		// The wrapper replaces the interface held by ipmiCMMOEMCommand, so the send below, and any
		// later use of that object, go through IPMB.
		ipmiCMMOEMCommand.setIPMIInterface(ipmb);
		
    	ipmb.setChannel(channel);
    	ipmb.setAddress(address);
    
    	IPMIMessage resMessage = ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);
    	if (resMessage != null)
    	{	
    		// A response counts as success even when its completion code is nonzero; the code is
    		// printed, and its meaning is added when it is not 0.
    		MOut.G(this).println("Completion code = " + ByteUtility.byteToHex(resMessage.completionCode) + "h");
    		if (resMessage.completionCode != 0)
    			MOut.G(this).println("(" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) +")");
    			
    		if (resMessage.data != null && resMessage.data.length != 0)
    			MOut.G(this).println("Return data = " + ByteUtility.bytesToHex(resMessage.data));
    		
    		statusCode = 0;
    	}
    	else
    		statusCode = 149;
	}
}
