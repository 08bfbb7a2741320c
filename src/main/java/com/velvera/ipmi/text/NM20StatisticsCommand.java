/*
 * Reads Node Manager statistics for a mode, domain ID and policy ID parsed from the first three
 * arguments. It prints the current, minimum, maximum and average values, the timestamp, the
 * reporting period and a decoding of the domain and policy state byte. Fewer than three arguments
 * print the usage table, and parse or request failures print a message and return. Output stops
 * early with a notice when the reply is null or bit 0x40 of the state byte is clear.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

public class NM20StatisticsCommand extends NM20AbstractCommand{

	@Override
	public void runNM20Command() throws Exception
	{
		if (parameters == null || parameters.length < 3)
		{
			MOut.G(this).println("statistics <mode> <domainID> <policy ID>");
			MOut.G(this).println("mode:");
			MOut.G(this).println("  1(01h) – global power statistics in [Watts]");
			MOut.G(this).println("  2(02h) – global inlet temperature statistics in [Celsius]");
			MOut.G(this).println(" 17(11h) – per policy power statistics in [Watts]");
			MOut.G(this).println(" 18(12h) – per policy trigger statistics in [Celsius]");
			MOut.G(this).println(" 27(1Bh) – global Host Unhandled Requests statistics");
			MOut.G(this).println(" 28(1Ch) – global Host Response Time statistics");
			MOut.G(this).println(" 29(1Dh) – global CPU throttling statistics");
			MOut.G(this).println(" 30(1Eh) – global memory throttling statistics");
			MOut.G(this).println(" 31(1Fh) – global Host Communication Failure statistics");
			
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println(" 0 – Entire platform");
			MOut.G(this).println(" 1 – CPU subsystem");
			MOut.G(this).println(" 2 – Memory subsystem");
			MOut.G(this).println(" For mode in a range 1Bh to 1Fh Domain ID must be set to 00h");
			
			MOut.G(this).println("Policy ID:");
			MOut.G(this).println(" Apply for mode 11h or 12h. otherwise set to 0");
			return;
			
		}

		byte mode = (byte) 0xff;
		try
		{
			// Arguments are decimal bytes from -128 to 127; hex forms such as "1B" taken from the
			// usage table fail to parse.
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
		
		byte pid = (byte) 0xff;
		try
		{
			pid =  Byte.parseByte(parameters[2]);
		}
		catch( NumberFormatException ex)
		{
			MOut.G(this).print(ex.getMessage());
			return;
		} 
		
		IPMINM20Command.NodeManagerStatistics stat = null;
		try
		{
			stat = ipmiNM20Command.getNodeManagerStatistics(mode, 
					did, pid);
		}
		catch (Exception ex)
		{
			MOut.G(this).println(ex.getMessage());
			return;
		}
		
		if (stat == null)
		{
			MOut.G(this).println("Call getNodeManagerStatistics failed");
			return;
		}
		
		// When bit 0x40 is clear, output ends here, before any value is printed.
		if((stat.domainIdAndPolicyState & 0x40) != 0x40)
		{
			MOut.G(this).println("Measurements are suspended");
			return;
		}
		
		// The suffix depends on the mode: 1 and 17 get " w", 2 and 18 get " c", and any other mode
		// gets a bare space.
		String unit = "";
		// power statistics (global / per policy)
		if(mode == 1 || mode == 17)
		{
			unit = " w";
		}
		// inlet temperature / trigger statistics
		else if(mode == 2 || mode == 18)
		{
			unit = " c";
		}
		else
		{
			unit = " ";
		}
		
		// Each two-byte field is converted by ByteUtility.twoBytesToInt before the unit suffix is
		// added.
		MOut.G(this).println("Current = "+ ByteUtility.twoBytesToInt(stat.current)+unit);
		MOut.G(this).println("Minimum = "+ ByteUtility.twoBytesToInt(stat.minimum)+unit);
		MOut.G(this).println("Maximum = "+ ByteUtility.twoBytesToInt(stat.maximum)+unit);
		MOut.G(this).println("Average = "+ ByteUtility.twoBytesToInt(stat.average)+unit);
		MOut.G(this).println("Time    = "+ ByteUtility.fourByteToDate(stat.timeStamp));
		// The reporting period is decoded with the least significant byte first, then labelled in
		// seconds.
		MOut.G(this).println("Reporting Period = " +
										
				ByteUtility.fourBytesToIntByLSBFirst(stat.statisticsReportingPeriod)
								
								+" sec");
		
		// decoding
		MOut.G(this).println("Domain ID:");
		// The low four bits hold the domain ID; any value other than 0, 1 or 2 prints only the
		// heading.
		if((stat.domainIdAndPolicyState & 0xF) == 0)
		{
			MOut.G(this).println("    Entire platform");
		}
		else if((stat.domainIdAndPolicyState & 0xF) == 1)
		{
			MOut.G(this).println("    CPU subsystem");
		}
		else if((stat.domainIdAndPolicyState & 0xF) == 2)
		{
			MOut.G(this).println("    Memory subsystem");
		}
		
		// 0x10
		MOut.G(this).println("Policy/Global Administrative state:");
		// Bits 0x10, 0x20, 0x40 and 0x80 are each tested on their own, so every state heading gets
		// one line whatever combination is set.
		if( (stat.domainIdAndPolicyState & 0x10) == 0x10)
		{
			MOut.G(this).println("    policy is enabled by user and NM Policy Control is Globally Enabled");
		}
		else if( (stat.domainIdAndPolicyState & 0x10) == 0x00)
		{ 
			MOut.G(this).println("    policy is not enabled");
		}
		
		// 0x20
		MOut.G(this).println("Policy Operational state:");
		if((stat.domainIdAndPolicyState & 0x20) == 0x20)
		{
			MOut.G(this).println("    Policy is monitoring defined trigger and will start enforcing the ");
			MOut.G(this).println("    power limit if defined trigger is exceeded");
		}	
		else if ((stat.domainIdAndPolicyState & 0x20) == 0x0)
		{
			MOut.G(this).println("    Policy is suspended");
		}
		
		// 0x40
		MOut.G(this).println("Measurements state:");
		if( (stat.domainIdAndPolicyState & 0x40) == 0x40 )
		{
			MOut.G(this).println("    Measurements in progress");
		}
		else if( (stat.domainIdAndPolicyState & 0x40) == 0x00) 
		{
			MOut.G(this).println("    Measurements are suspended");
		}
		
		// 0x80
		MOut.G(this).println("Policy activation state:");
		if( (stat.domainIdAndPolicyState & (byte) 0x80) == (byte) 0x80)
		{
			MOut.G(this).println("    Policy is triggered and is actively limiting the defined power limit");
		}
		else if( (stat.domainIdAndPolicyState & (byte) 0x80) == (byte) 0x00 )
		{
			MOut.G(this).println("    Policy is not triggered");
		}
		// The whole reply is dumped as hex last, so fields not decoded above can still be read.
		MOut.G(this).println("raw = "+ByteUtility.bytesToHex(stat.raw));
		
	}

}
