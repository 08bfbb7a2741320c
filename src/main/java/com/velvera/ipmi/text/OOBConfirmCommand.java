/*
 * Sends one raw IPMI request once a second until a byte of the reply shows success or failure, or
 * the poll limit runs out. All parameters are hex: the byte count of netFn, command and data; then
 * netFn, command and the data bytes; the reply offset to check; the success byte; the in-progress
 * byte; and a 16-bit poll limit given as low byte then high byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessage;

public class OOBConfirmCommand  extends SuperBladeCommand 
{
	public boolean preValidate() 
	{
		if (this.parameters == null || this.parameters.length < 8)
		{
			MOut.G(this).println("<count of raw data> [raw data] <verification offset> <compare byte> <progress byte> <timeout LSB> <timeout MSB>");
			return false;
		}	   

		return true;
	}
	
	public void runCommand() throws Exception 
	{
		byte netfn, cmd;
		int i;
		byte[] data;
		int confirmOffset;
		byte successByte, progressByte;
		int timeout;
		
		IPMIMessage resMessage = null;
		
		try
		{
			netfn = (byte)Integer.parseInt(parameters[1], 16);
			cmd = (byte)Integer.parseInt(parameters[2], 16);
			
			// The count covers netFn and command, so data holds count minus 2 bytes. For "4 6 1 aa
			// bb 0 1 2 10 0", data is aa bb, the offset is 0, success is 1, progress is 2 and the
			// limit is 0x10, so 16 polls.
			int dataSize = (byte)(Integer.parseInt(parameters[0], 16)) - 2;
			
			data = new byte[dataSize];
			for (i = 0; i < dataSize; i++)
			{
				data[i] = (byte)Integer.parseInt(parameters[3 + i], 16);
			}
			
			confirmOffset = (byte)(Integer.parseInt(this.parameters[3 + dataSize], 16));
			successByte = (byte)(Integer.parseInt(this.parameters[3 + dataSize + 1], 16));
			progressByte = (byte)(Integer.parseInt(this.parameters[3 + dataSize + 2], 16));
			
			timeout = Integer.parseInt(this.parameters[3 + dataSize + 3], 16) + (Integer.parseInt(this.parameters[3 + dataSize + 4], 16) << 8);
		}
		catch(NumberFormatException ex)
		{
			MOut.G(this).println(ex.getMessage());
			this.statusCode = 147;
			return;
		} 

		IPMIMessage ipmiMessage = new IPMIMessage();
		// Shifted left two bits to form the IPMI netFn/LUN byte with LUN 0.
		netfn = (byte)(netfn << 2);
		ipmiMessage.setCommandAndData(netfn, cmd, data);
		
		// A nonzero completion code or any reply byte other than the success or progress value
		// stops with status 149. The progress value keeps polling.
		for (i = 0; i < timeout; i++)
		{
			resMessage = this.ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);

			if (resMessage != null)
			{
				if (resMessage.completionCode != 0)
				{
					MOut.G(this).println("Completion Code: " + ByteUtility.byteToHex(resMessage.completionCode));
					this.statusCode =  149;
					return;
				}
				else if (resMessage.data[confirmOffset] == successByte)
				{
					MOut.G(this).println("\nSuccess");
					break;
				}
				else if (resMessage.data[confirmOffset] != progressByte)
				{
					MOut.G(this).println(ByteUtility.bytesToHex(resMessage.data));
					MOut.G(this).println("\nFailed");
					this.statusCode =  149;
					return;
				}
			}
			else
			{
				MOut.G(this).println("\nNetwork connect failed after retry connect\nCan't connect to " + this.config.getIp());
				System.exit(145);
			}
			
			MOut.G(this).print(".");
			Thread.sleep(1000);
		}
		
		// A success break leaves i below the limit, so only running through every poll reaches
		// this branch.
		if (i >= timeout)
		{
			MOut.G(this).println("\nTime out");
			this.statusCode = 145;
			return;
		}
		
		this.statusCode = 0;
		return;
	}
}
