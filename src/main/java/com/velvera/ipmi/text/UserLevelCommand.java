/*
 * Changes an existing user's privilege. preValidate parses an ID and a privilege from 1 to 4 into
 * fields, and runCommand sends a set-privilege call followed by an enable-plus call with the same
 * value. The first failure prints its step, sets statusCode to 149 and skips the rest; if both
 * succeed it prints "Done" and sets statusCode to 0. No name, password or enable call is sent.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * User Level Command
 *
 */
public class UserLevelCommand extends SuperBladeCommand
{

 	byte userID;
	byte privilege;

	@Override
	public boolean preValidate() {
		
		String usage = "Usage: user level <user id> <privilege> \n" +
		   "For privilege level:\n" +
		   "Administrator level : 4\n" +
		   "Operator level      : 3\n" +
		   "User level          : 2\n" +
		   "Callback            : 1";
		
		// Exactly two arguments are required: the ID, then the privilege.
		if (parameters == null || parameters.length != 2)
		{
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
			userID = Byte.parseByte(parameters[0]);
		} catch(NumberFormatException ex) {
			MOut.G(this).println("user id should be number");
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
			privilege = Byte.parseByte(parameters[1]);
		} catch(NumberFormatException ex) {
			MOut.G(this).println("privilege should be number");
			MOut.G(this).println(usage);
			return false;
		}
		
		// The range check runs after parsing, so "9" reaches here and is rejected with the level
		// list only, while "abc" fails in parseByte above and shows the usage text.
		if (privilege <1 || privilege>4)
		{
			MOut.G(this).println("Privilege level error");
			MOut.G(this).println("Administrator level : 4");
			MOut.G(this).println("operator level      : 3");
			MOut.G(this).println("user level          : 2");
			MOut.G(this).println("callback            : 1");
			return false;
		}
				
		return true;
	}

	@Override
	public void runCommand() throws Exception 
	{
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		boolean b1 = ipmiMessagingCommand.setUserPrivilegeByID(userID, privilege);
		if (!b1)
		{
			MOut.G(this).println("Set user privilege failed");
			statusCode = 149;
			return;
		}
		
		// Runs only if the privilege call succeeded, so a failure here comes after the new
		// privilege has already been sent.
		boolean b2 = ipmiMessagingCommand.setEnableUserPlusByID(userID, privilege);
		if (!b2)
		{
			MOut.G(this).println("Set enable user(+) failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("Done");
		statusCode = 0;	
	}

}
