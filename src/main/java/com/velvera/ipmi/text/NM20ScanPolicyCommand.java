/*
 * Walks domains 0, 1 and 2, reading policies by ID from 0 upward. Each policy found is printed
 * through NM20GetPolicyCommand.printPolicy, and the total count is printed at the end. Exceptions
 * other than IPMIException propagate out of the scan.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMINM20Command;

public class NM20ScanPolicyCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception 
	{
		int totalPoliciesCount = 0;
		IPMINM20Command.NodeManagerPolicy policy = null;
		// entire platform, CPU subsystem, memory subsystem
		byte[] domainIDs = { 0, 1, 2 };
		
		for (int i = 0; i < domainIDs.length; i++)
		{
			byte pid = 0;
			byte policyCount = 0;
			for (; ;)
			{
				try 
				{
					policy = ipmiNM20Command.getNodeManagerPolicy(domainIDs[i], pid);
					MOut.G(this).println("=============================================");
					MOut.G(this).println("Domain ID = " + (domainIDs[i] & 0xff)+ " , Policy ID = " + (pid & 0xff));
					MOut.G(this).println("=============================================");
					
					NM20GetPolicyCommand.printPolicy(policy, MOut.G(this));
					
					policyCount++;
					pid++;
					totalPoliciesCount++;
				}
				catch(IPMIException ex)
				{
					IPMIMessage ipmiMessage = ex.getIPMIMessage();
					// Completion code 0x80 carries the next valid policy ID in data[3] and the
					// domain's policy count in data[4]. Scanning stops once that many have been
					// read; otherwise it jumps ahead. For example, with policies 0 and 3: ID 1
					// fails with next 3 and count 2, only one has been read, so jump to 3; ID 4
					// then fails with two read, so stop.
					if(ipmiMessage.completionCode == (byte) 0x80)
					{
						byte nextValidPid = ex.getIPMIMessage().data[3];
						byte NoOfPolicy = ex.getIPMIMessage().data[4];
						
						if (policyCount == NoOfPolicy)
						{
							break;
						}
						else
						{
							pid = nextValidPid;
						}
					}
					else
					{
						// Next
						break;
					}
						
				}
		
			}// for pid
		}// for domain
		MOut.G(this).println("");
		MOut.G(this).println("Total Policies = "+totalPoliciesCount);
	}



}
