/*
 * Parses a domain ID and a policy ID from the first two arguments and sends them with control
 * value 5 to the Node Manager policy control request. Fewer than two arguments print usage
 * instead, and extra arguments are ignored.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20PolicyEnableMECommand  extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception 
	{
		if(parameters == null || parameters.length < 2)
		{
			MOut.G(this).println("policyEnable <domain ID> <policy ID>");
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println("0 – Entire platform");
			MOut.G(this).println("1 – CPU subsystem");
			MOut.G(this).println("2 – Memory subsystem");
			return;
		}
		
		byte did = (byte) 0xff;
		try
		{
			// Only decimal input from -128 to 127 parses; anything else prints the parse message
			// without a newline and returns before any request is sent.
			did =  Byte.parseByte(parameters[0]);
		}
		catch( NumberFormatException ex)
		{
			MOut.G(this).print(ex.getMessage());
			return;
		} 
		
		byte pid = (byte) 0xff;
		try
		{
			pid =  Byte.parseByte(parameters[1]);
		}
		catch( NumberFormatException ex)
		{
			MOut.G(this).print(ex.getMessage());
			return;
		} 
		
		
		
		try
		{
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte) 5, did, pid);
			MOut.G(this).println("Done");
		}
		catch (IPMIException ex ) 
		{
			MOut.G(this).println(ex.getMessage());
		}

	}

}
