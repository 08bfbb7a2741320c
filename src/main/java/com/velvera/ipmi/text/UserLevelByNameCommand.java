/*
 * Finds a user's privilege by name. It scans user IDs from 2 up to the reported maximum, reads
 * each name, and prints the privilege label of every exact match, skipping null or empty names.
 * Duplicate names print several lines. If nothing matches it prints "Not found", and statusCode is
 * 0 in both cases.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Get User Privilege by given the User Name
 *
 */
public class UserLevelByNameCommand extends SuperBladeCommand
{

	@Override
	public boolean preValidate() {
		String usage = "Usage: user privilege <user name>";
		if (parameters==null || parameters.length!=1 )
		{
			MOut.G(this).println(usage);
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception 
	{
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		int numberOfAvailableUser = ipmiMessagingCommand.getNumberOfAvailableUser();
		boolean isFound = false;
		// The scan starts at ID 2, so ID 1 is never read or matched, and the upper bound is
		// inclusive.
		for (int i=2; i<=numberOfAvailableUser; i++)
		{
			String name = ipmiMessagingCommand.getUserNameByID((byte)i);
			if (name == null || name.length()==0)
				continue;
			// Matching is exact and case-sensitive against the single argument.
			if (parameters[0].equals(name))
			{
				byte privilege = ipmiMessagingCommand.getUserPrivilegeByID((byte)i);
				MOut.G(this).println(getPriviledgeString(privilege));
				isFound = true;
			}
		}
		
		if (!isFound)
			MOut.G(this).println("Not found");
		
		statusCode = 0;
		
	}

	
	/**
	 * Maps 1 to 4 to their labels; any other value, such as 15, yields an empty string and so
	 * prints a blank line.
	 */
	private String getPriviledgeString(int p) {
		switch (p) {
			case 1:
				return "CallBack";
	
			case 2:
				return "User";
	
			case 3:
				return "Operator";
	
			case 4:
				return "Administrator";
	
			default:
				return "";
		}
	}

}
