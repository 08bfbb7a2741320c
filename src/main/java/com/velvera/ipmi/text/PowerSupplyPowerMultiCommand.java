/*
 * Multi-target wrapper that runs PowerSupplyPowerCommand per target, completes on and off, and
 * hands the wildcard case to helpGenIntArray with 4.
 */
package com.velvera.ipmi.text;

public class PowerSupplyPowerMultiCommand extends SuperBladeMultiCommand {
	public PowerSupplyPowerMultiCommand(){
		super();
		singleCommand = new PowerSupplyPowerCommand();
	}
	
	@Override
	public String[] getSubCommandsForTabCompletion(){
		String [] parameters = new String [2];
		parameters [0] = "on";
		parameters [1] = "off";
		
		return parameters;
	}
	
	@Override
	public void processStar(){
		helpGenIntArray(4);
	}
}
