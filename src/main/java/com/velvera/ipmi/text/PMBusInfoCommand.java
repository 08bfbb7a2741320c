/*
 * Prints the PMBus health readings of power supply modules. With no parameters it detects the bus
 * ID and the responding slave addresses and reports each one. With two hex parameters it reports
 * only the given bus and address. One command object holds the bus and the current slave address,
 * so each address is set on it before getAll, which takes no address argument.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class PMBusInfoCommand extends SuperBladeCommand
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
			ipmiI2CPMBusCommand.detectSlaveAddress();
			
			// A bus ID of 0 is treated as a detection failure, with status 147.
			if (ipmiI2CPMBusCommand.getBusID() == 0)
			{
				MOut.G(this).println("Cannot detect BusID");
				this.statusCode = 147;
				return;
			}
			
			if (ipmiI2CPMBusCommand.getAvailableSlaveAddrs() == null)
			{
				MOut.G(this).println("Cannot detect slave address");
				this.statusCode = 147;
				return;
			}
			
			for (int i = 0; i < ipmiI2CPMBusCommand.getAvailableSlaveAddrs().length; i++)
			{
				String moduleLabel = "";
				int module = ipmiI2CPMBusCommand.getModule(ipmiI2CPMBusCommand.getAvailableSlaveAddrs()[i]); 
				// Module number 0 gets no label.
				if (module != 0)
				{
					moduleLabel = "[Module " + module + "]";
				}
				MOut.G(this).println(" [SlaveAddress = " + 
						ByteUtility.byteToHex(ipmiI2CPMBusCommand.getAvailableSlaveAddrs()[i]) + "h] " + moduleLabel);
				
				ipmiI2CPMBusCommand.setSlaveAddr(ipmiI2CPMBusCommand.getAvailableSlaveAddrs()[i]);
				IPMII2CPMBusCommand.PMBusHealth pmBusHealth = ipmiI2CPMBusCommand.getAll();
				
				MOut.G(this).println(pmBusHealth.toFormatedHeader() + pmBusHealth.toFormatedString());
			}
		}
		else
		{
			if (this.parameters.length < 2)
			{
				MOut.G(this).println("[<busId> <SlaveAddr>] both parameters required");
				this.statusCode = 147;
				return;
			}
			
			try 
			{
				// Values are parsed as hex, and the byte cast keeps the low eight bits, so "b0"
				// becomes the byte -80 (0xB0).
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
			ipmiI2CPMBusCommand.setSlaveAddr(slaveAddr);
			IPMII2CPMBusCommand.PMBusHealth pmBusHealth = ipmiI2CPMBusCommand.getAll();
			
			MOut.G(this).println(pmBusHealth.toFormatedHeader() + pmBusHealth.toFormatedString());
		}
	}
}
