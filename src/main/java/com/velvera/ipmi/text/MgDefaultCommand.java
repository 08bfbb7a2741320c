/*
 * Switches the host list to the default group and points this command's connection config at the
 * first host that passes the connectability check, copying its IP, user name and password. If no
 * host passes, the config is left unchanged.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

public class MgDefaultCommand extends SuperBladeCommand{

	@Override
	public void runCommand() throws Exception {
		
		HostCenter.getInstance().switchToDefault();
		MOut.G(this).println("done");
		
		for (int i = 0; i < HostCenter.getInstance()
				.getDefaultHostBuffer().size(); i++) {
			
			//change the first connectable host
			IPMIInterfaceConfig aConfig = HostCenter.getInstance().getHost(i);
			if (ChangeHostCommand.checkIfConnectable(aConfig
					.getIp())) {
				
				this.config
						.setIp(aConfig
								.getIp());
				this.config
						.setUserName(aConfig
								.getUserName());
				this.config
						.setPassword(aConfig
								.getPassword());
				break;
			}
			
		}
		

	}

}
