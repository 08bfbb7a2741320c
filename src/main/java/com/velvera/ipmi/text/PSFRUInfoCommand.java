/*
 * Prints the FRU records of power supply modules. It follows the same flow as the PMBus health
 * command, but with the FRU variants of detection, address setting and reading. Without parameters
 * it detects the bus and the FRU slave addresses and prints each one; with two hex parameters it
 * reads only that bus and address. A detection or parsing error prints a message and sets status
 * 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class PSFRUInfoCommand extends SuperBladeCommand 
{
	public void runCommand() throws Exception 
	{
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
		ipmiI2CPMBusCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		byte busID = 0;
		byte slaveAddr = 0;
		
		if (this.parameters == null)
		{
			ipmiI2CPMBusCommand.detectBusID();
			ipmiI2CPMBusCommand.detectSlaveAddressFRU();
			
			if (ipmiI2CPMBusCommand.getBusID() == 0)
			{
				MOut.G(this).println("Cannot detect BusID");
				this.statusCode = 147;
				return;
			}
			
			// A null address list means no FRU slave address was detected, so nothing is read.
			if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU() == null)
			{
				MOut.G(this).println("Cannot detect FRU slave address (PWS-721P doesn't support FRU)");
				this.statusCode = 147;
				return;
			}
			
			for (int i = 0; i < ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU().length; i++)
			{
				String moduleLabel = "";
				int module = ipmiI2CPMBusCommand.getModuleByFRU(ipmiI2CPMBusCommand.
						getAvailableSlaveAddrsFRU()[i]); 
				if (module != 0)
				{
					moduleLabel = "[Module " + module + "]";
				}
				
				MOut.G(this).println(" [SlaveAddress = " + 
						ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU()[i]) + "h] " + moduleLabel);
				
				// The FRU address is stored on the shared command object before getAllFRU, which
				// takes no argument.
				ipmiI2CPMBusCommand.setSlaveAddrFRU(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRU()[i]);
				IPMII2CPMBusCommand.FRUHealth fruHealth = ipmiI2CPMBusCommand.getAllFRU();
				
				MOut.G(this).println(fruHealth.toFormatedHeader() + fruHealth.toFormatedString());
			}
		}
		else
		{
			// A single parameter is rejected rather than detecting the missing value.
			if (this.parameters.length < 2)
			{
				MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
				this.statusCode = 147;
				return;
			}
			
			try 
			{
				busID = (byte)Integer.parseInt(this.parameters[0], 16);
				slaveAddr = (byte)Integer.parseInt(this.parameters[1], 16);
			} 
			catch(NumberFormatException ex) 
			{
				MOut.G(this).println(ex.getMessage());
				this.statusCode = 147;
				return;
			}
			
			ipmiI2CPMBusCommand.setBusID(busID);
			ipmiI2CPMBusCommand.setSlaveAddrFRU(slaveAddr);
			IPMII2CPMBusCommand.FRUHealth fruHealth = ipmiI2CPMBusCommand.getAllFRU();
			
			MOut.G(this).println(fruHealth.toFormatedHeader() + fruHealth.toFormatedString());
		}
	}
}
