/*
 * Multi-target wrapper running PowerSupplyStatusCommand per target, with the wildcard handed to
 * helpGenIntArray with 4.
 */
package com.velvera.ipmi.text;

public class PowerSupplyStatusMultiCommand extends SuperBladeMultiCommand {
	public PowerSupplyStatusMultiCommand(){
		super();
		singleCommand = new PowerSupplyStatusCommand();
	}
	
	@Override
	public void processStar(){
		helpGenIntArray(4);
	}
}
