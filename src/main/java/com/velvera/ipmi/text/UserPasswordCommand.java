/*
 * Sets one user's password. preValidate parses the ID and keeps the password, then runCommand
 * sends a single set-password call. On success it prints "Done" with statusCode 0; on failure it
 * prints "Set user password failed" with 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * User setpwd Command
 *
 */
public class UserPasswordCommand extends SuperBladeCommand
{

	byte userID;
	String password;

	@Override
	public boolean preValidate() {
		
		String usage = "Usage: user setpwd <user id> <password>";
		
		// Exactly two arguments are required: the ID, then the password.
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
		
		password = parameters[1];
		// Up to 20 characters pass, and an empty password is not rejected here.
		if (password.length() > 20)
		{
			MOut.G(this).println("password should less then 20 characters");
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
		boolean b = ipmiMessagingCommand.setUserPasswordByID(userID, password);
		if (!b)
		{
			MOut.G(this).println("Set user password failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("Done");
		statusCode = 0;
		
	}

}
