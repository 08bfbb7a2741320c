/*
 * Clears one user ID in a fixed order: empty password, privilege 15, disable, disable-plus with
 * 15, and finally the name. The name step depends on the system GUID read from the configured IP:
 * if any of the three AMI checks matches, the name is filled with 0xFF through a dedicated call,
 * otherwise it is set to the empty string. Any failing step prints its message, sets statusCode to
 * 149 and stops, so the later steps are not sent.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * user delete Command
 *
 */
public class UserDeleteCommand extends SuperBladeCommand
{

	byte userID;


	@Override
	public boolean preValidate() {
		String usage = "Usage: user delete <user id> \n" ;
		
		// Exactly one argument, the user ID, is accepted.
		if (parameters == null || parameters.length != 1)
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
		
		return true;
		
	}

	@Override
	public void runCommand() throws Exception 
	{
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		ipmiMessagingCommand.getUserPrivilegeByID(userID);
		
		// An empty string is sent as the new password.
		boolean b2 = ipmiMessagingCommand.setUserPasswordByID(userID, "");
		if (!b2)
		{
			MOut.G(this).println("Set user password failed");
			statusCode = 149;
			return;
		}
		
		// 15 = no access
		boolean b3 = ipmiMessagingCommand.setUserPrivilegeByID(userID, (byte) 15);
		if (!b3)
		{
			MOut.G(this).println("clear user privilege failed");
			statusCode = 149;
			return;
		}
		
		boolean b4 = ipmiMessagingCommand.setDisableUserByID(userID);
		if (!b4)
		{
			MOut.G(this).println("disable user failed");
			statusCode = 149;
			return;
		}
		
		boolean b5 = ipmiMessagingCommand.setDisableUserPlusByID(userID,(byte) 15);
		if (!b5)
		{
			MOut.G(this).println("disable user(+) failed");
			statusCode = 149;
			return;
		}

		// The GUID is fetched by IP from config rather than through the interface used for the
		// other calls.
		byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		boolean b1;
		// A match on any one of the three checks selects the 0xFF fill; every other GUID falls
		// through to an empty name.
		if ( IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid))
			b1 = ipmiMessagingCommand.clearUserNameByFill0XFF(userID);
		else
			b1 = ipmiMessagingCommand.setUserNameByID(userID, "");
		if (!b1)
		{
			MOut.G(this).println("clear user name failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("Done");
		statusCode = 0;
		
	}

}
