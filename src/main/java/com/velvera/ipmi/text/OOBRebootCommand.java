/*
 * Power-cycles the managed system and waits until it reports power on. If the system is on, a soft
 * shutdown is requested and power is polled for about 300 seconds. A system still on after that is
 * forced off, polled for up to 10 seconds, then powered up; a system that is off is powered up
 * directly. Finally the power status is polled each second for up to 60 seconds until it reads on.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;

public class OOBRebootCommand extends SuperBladeCommand {
	/* (non-Javadoc)
	 * @see com.velvera.ipmi.text.SuperBladeCommand#runCommand()
	 */
	@Override
	public void runCommand() throws Exception
	{
   		IPMIBMCFileCommand powerStatusInfo = new IPMIBMCFileCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
   		IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
   		
   		int softShutdownWaitingSecs =  300;
   		int detectServerPowerUpSecs =  60;
   		int count = 0;
   		int i = 0;

		MOut.G(this).println("");
		
		MOut.G(this).println("====================================");
		MOut.G(this).println("Reboot & check system power status");
		MOut.G(this).println("====================================");

   		try
   		{
			// power status: 1 = on, 0 = off
			if (powerStatusInfo.getPowerStatus() == 1)
			{
		   		ipmiChassisCommand.softShutdown();
		   		MOut.G(this).println("Going to shutdown the system softly");
		   		MOut.G(this).println("Wait " + softShutdownWaitingSecs + " seconds for soft shutdown. If the system does not respond, it will be forced to restart automatically.");
		   		while (true)
		   		{	
		   			// count++ compares the value before incrementing, so the loop ends after 300
		   			// one-second passes. Power status is only checked once count passes 10.
		   			if( (count++ == softShutdownWaitingSecs))
		   			{
		   				break;
		   			}
		   			
		   			if (count > 10)
		   			{
			   			if (powerStatusInfo.getPowerStatus() == 0)
			   			{
			   				break;
			   			}
		   			}	   				   			
		   			
	   				// The soft shutdown request is repeated at counts 60, 120, 180 and 240. Count
	   				// 300 is skipped because the loop is about to end.
	   				if (count % 60 == 0)
	   				{
	   					if (!(count == softShutdownWaitingSecs))
	   					{
							MOut.G(this).println();
							MOut.G(this).println("Going to shutdown the system softly");
							ipmiChassisCommand.softShutdown();
	   					}
	   				}
	   				else
	   				{
						MOut.G(this).print(".");
		   			}
		   			
					Thread.sleep(1000);
		   		}

				MOut.G(this).println("");
			}
			
			
			if (powerStatusInfo.getPowerStatus() == 0)
			{
				ipmiChassisCommand.powerUp();
				MOut.G(this).println("Going to power up the system");
			}
			else
			{
				MOut.G(this).println("\nGoing to force shutdown the system");
				ipmiChassisCommand.powerDown();
				Thread.sleep(2000);
	
				i = 0;
				MOut.G(this).print("Detecting system power status");
				while (powerStatusInfo.getPowerStatus() == 1)
				{
					// If power still reads on after about 10 one-second polls, the command gives
					// up with status 149.
					if (i >= 10)
					{
						this.statusCode = 149;
						throw new Exception("Can not shut down this system");
					}
					
					Thread.sleep(1000);
					i++;
				}
				
				MOut.G(this).println("\nSystem power status: off");
				Thread.sleep(2000);
				
				MOut.G(this).print("\nGoing to power up the system");
				ipmiChassisCommand.powerUp();
			}
	
			MOut.G(this).println("");
			
			MOut.G(this).print("Detecting system power status");
			count = 0 ;
			while ((powerStatusInfo.getPowerStatus() == 0))
			{
				// The same post-increment test allows about 60 seconds of polling before giving
				// up.
				if (count++ == detectServerPowerUpSecs)
				{		
					this.statusCode = 149;
					throw new Exception("Can not turn on this system" + "\n" + "Detect system power status timeout");
				}

				MOut.G(this).print(".");
				Thread.sleep(1000);
			}
	
			MOut.G(this).println("");
			MOut.G(this).println("System power status: on");
			this.statusCode = 0;
		}
		catch (IPMIException ie)
		{
			// Only IPMIException is translated here, into a ShellStatusException with status 145.
			// The plain Exceptions thrown on the timeouts above pass through with status 149
			// already set.
			throw new ShellStatusException("\nNetwork connect failed after retry connect\nCan't connect to " + this.config.getIp(), 145);
		}
	} // end function
}
