/*
 * Prints a user table. It first shows the maximum user count and the count of enabled users, then
 * a header, then one row for each user ID from 2 to that maximum whose name is non-empty. Each row
 * costs three IPMI reads (name, privilege, enable flag), so the run time grows with the maximum
 * count. statusCode is 0 whenever no exception is thrown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * user list Comamnd
 *
 */
public class UserListCommand extends SuperBladeCommand
{

	@Override
	public void runCommand() throws Exception 
	{

		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		int numberOfAvailableUser = ipmiMessagingCommand.getNumberOfAvailableUser();
		int countOfCurrentEnabledUser = ipmiMessagingCommand.getCountOfCurrentEnabledUser();
		
		MOut.G(this).println("Maximum number of Users          : "+numberOfAvailableUser);
		MOut.G(this).println("Count of currently enabled Users : "+countOfCurrentEnabledUser);
		
		// Sets column widths: the ID is right-aligned in 8 characters, the name is left-aligned in
		// 14, privilege in 18 and enable in 12. These are minimum widths, so a 20-character name
		// widens its cell and shifts the rest of that row.
		String formatTemplate = "%8s | %-14s | %-18s | %-12s \n";
		MOut.G(this).printf(formatTemplate, "User ID","User Name","Privilege Level","Enable");
		MOut.G(this).printf(formatTemplate, "-------","-----------","---------------","------");
		// ID 1 is skipped and the bound is inclusive, so a maximum of 10 visits IDs 2 to 10.
		for (int i=2; i<=numberOfAvailableUser; i++)
		{
			String name = ipmiMessagingCommand.getUserNameByID((byte)i);
			if (name == null || name.length()==0)
				continue;
			byte privilege = ipmiMessagingCommand.getUserPrivilegeByID((byte)i);
			boolean isEnabled = ipmiMessagingCommand.isEnableUser((byte)i);
			MOut.G(this).printf(formatTemplate,
								""+i,  name, getPriviledgeString(privilege), isEnabled?"Yes":"No");
		}
		
		statusCode = 0;
		
	}

	
	/**
	 * Uses the same 1 to 4 mapping as the other user commands; an unknown value prints an empty
	 * privilege cell.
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
