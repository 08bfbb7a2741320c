/*
 * Checks whether a name and password can log in. It builds a separate config holding the current
 * IP and the given credentials, then asks the session factory to open a session with it, filling a
 * separate messaging command. A null controller, or a test command still without an interface,
 * counts as failure (status 149). Otherwise it prints "pass" and the privilege read back from the
 * test config, with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

/**
 *  User test Command
 *
 */
public class UserTestCommand extends SuperBladeCommand
{

	String username;
	String password;

	@Override
	public boolean preValidate() 
	{
		String usage = "Usage: user test <user name> <password>";
		if (parameters == null || parameters.length != 2)
		{
			MOut.G(this).println(usage);
			return false;
		}
		
		username = parameters[0];
		if (username.length() > 20)
		{
			MOut.G(this).println("username should less then 20 characters");
			MOut.G(this).println(usage);
			return false;
		}		

		password = parameters[1];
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
				
		// Passed to the factory below, and its interface being null afterwards is treated as a
		// failed login.
		IPMIMessagingCommand testIPMIMessagingCommand = new IPMIMessagingCommand(null);

		IPMIInterfaceConfig testConfig = new IPMIInterfaceConfig();
		// Only IP, name and password are set here; the privilege printed later is whatever
		// testConfig holds after the factory call.
		testConfig.setIp(config.getIp());
		testConfig.setUserName(username);
		testConfig.setPassword(password);
	
		ISessionController     sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(testConfig, testIPMIMessagingCommand);

		if (sessionController == null || testIPMIMessagingCommand.getIPMIInterface() == null)
		{
			MOut.G(this).println("failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("pass");
		MOut.G(this).println("privilege: "+getPriviledgeString(testConfig.getPrivilege()));
		statusCode = 0;
		
		
	}

	
	/**
	 * 1 to 4 map to labels; any other privilege prints as "privilege: " with nothing after it.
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
