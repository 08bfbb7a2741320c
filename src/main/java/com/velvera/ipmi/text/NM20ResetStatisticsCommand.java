/*
 * Resets Node Manager statistics for a mode, domain ID and policy ID given as the first three
 * arguments, and prints a usage table when fewer than three are supplied. Any failure of the reset
 * call is reported by its message; otherwise "Done" is printed.
 */
package com.velvera.ipmi.text;

public class NM20ResetStatisticsCommand extends NM20AbstractCommand  
{

	@Override
	public void runNM20Command() throws Exception 
	{
		if(parameters == null || parameters.length < 3)
		{
			MOut.G(this).println("resetStatistics <mode> <domain ID> <policy ID>");
			MOut.G(this).println("mode:");
			MOut.G(this).println("  0(00h) – reset global statistics including power and inlet temp");
			MOut.G(this).println("  1(01h) – per policy statistics including power and trigger statistics");
			MOut.G(this).println(" 27(1Bh) – global Host Unhandled Requests statistics");
			MOut.G(this).println(" 28(1Ch) – global Host Response Time statistics");
			MOut.G(this).println(" 29(1Dh) – global CPU throttling statistics");
			MOut.G(this).println(" 30(1Eh) – global memory throttling statistics");
			MOut.G(this).println(" 31(1Fh) – global Host Communication Failure statistics");
			
			
			
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println(" 0 – Entire platform");
			MOut.G(this).println(" 1 – CPU subsystem");
			MOut.G(this).println(" 2 – Memory subsystem");
			
			MOut.G(this).println("Policy ID:");
			MOut.G(this).println(" ignored if field Mode is 0h, Set to 0");

			return;
		}
		
		byte mode = (byte) 0xff;
		try
		{
			// Modes must be typed in decimal, the first form the usage lists: "27" parses, while
			// "1B" throws and only the parse message is printed.
			mode =  Byte.parseByte(parameters[0]);
		}
		catch( NumberFormatException ex)
		{
			MOut.G(this).print(ex.getMessage());
			return;
		} 
		
		byte did = (byte) 0xff;
		try
		{
			did =  Byte.parseByte(parameters[1]);
		}
		catch( NumberFormatException ex)
		{
			MOut.G(this).print(ex.getMessage());
			return;
		} 
		
		// Each starting value is either overwritten by a successful parse or discarded by the
		// early return, so none of them reaches the request.
		byte pid = (byte) 0x0;
		try
		{
			pid =  Byte.parseByte(parameters[2]);
		}
		catch( NumberFormatException ex)
		{
			MOut.G(this).print(ex.getMessage());
			return;
		} 
		
		try
		{
			ipmiNM20Command.resetNodeManagerStatistics(mode, did, pid);
		}
		catch (Exception ex)
		{
			MOut.G(this).println(ex.getMessage());
			return;
		}
		MOut.G(this).println("Done");
	}
}
