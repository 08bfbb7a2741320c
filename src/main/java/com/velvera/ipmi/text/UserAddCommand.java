/*
 * Parses and checks the arguments for a new user, then configures that user ID over IPMI with five
 * calls in a fixed order: name, password, enable, privilege, and an enable-plus call given the
 * same privilege. preValidate stores the parsed values in fields that runCommand later reads, so
 * it must succeed first. The first failing call prints which step failed, sets statusCode to 149
 * and stops the sequence, and steps already sent are not undone. If all five succeed it prints
 * "Done" and sets statusCode to 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * User Add Command
 *
 */
public class UserAddCommand extends SuperBladeCommand
{

	/**
	 * Parsed with Byte.parseByte, so any value from -128 to 127 is accepted; no range check is
	 * applied to it.
	 */
	byte userID;
	String username;
	String password;
	byte privilege;


	@Override
	public boolean preValidate() {
		
		String usage = "Usage: user add <user id> <user name> <password> <privilege> \n" +
					   "For privilege level:\n" +
					   "Administrator level : 4\n" +
					   "Operator level      : 3\n" +
					   "User level          : 2\n" +
					   "Callback            : 1";
		
		// Exactly four arguments are required, in the order id, name, password, privilege, and
		// none is optional.
		if (parameters == null || parameters.length != 4)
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
		
		username = parameters[1];
		// Lengths up to and including 20 pass; 21 characters is the first length rejected.
		if (username.length() > 20)
		{
			MOut.G(this).println("username should less then 20 characters");
			MOut.G(this).println(usage);
			return false;
		}
		
		password = parameters[2];
		if (password.length() > 20)
		{
			MOut.G(this).println("password should less then 20 characters");
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
			privilege = Byte.parseByte(parameters[3]);
		} catch(NumberFormatException ex) {
			MOut.G(this).println("privilege should be number");
			MOut.G(this).println(usage);
			return false;
		}
		
		// Only 1 to 4 pass: "5" parses as a byte but is rejected here, while "300" already fails
		// in parseByte above and shows the usage text instead.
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
		// A new messaging command is built for each run and given the interface of
		// ipmiCMMOEMCommand, so every call below goes through that same interface.
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		boolean b1 = ipmiMessagingCommand.setUserNameByID(userID, username);
		if (!b1)
		{
			MOut.G(this).println("Set user name failed");
			statusCode = 149;
			return;
		}
		
		boolean b2 = ipmiMessagingCommand.setUserPasswordByID(userID, password);
		if (!b2)
		{
			MOut.G(this).println("Set user password failed");
			statusCode = 149;
			return;
		}
		
		boolean b3 = ipmiMessagingCommand.setEnableUserByID(userID);
		if (!b3)
		{
			MOut.G(this).println("Set enable user failed");
			statusCode = 149;
			return;
		}
		
		boolean b4 = ipmiMessagingCommand.setUserPrivilegeByID(userID, privilege);
		if (!b4)
		{
			MOut.G(this).println("Set user privilege failed");
			statusCode = 149;
			return;
		}
				
		// Runs only after the privilege call succeeded, and receives the same privilege value.
		boolean b5 = ipmiMessagingCommand.setEnableUserPlusByID(userID, privilege);
		if (!b5)
		{
			MOut.G(this).println("Set enable user(+) failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("Done");
		statusCode = 0;				
	}
	
	
	

}
