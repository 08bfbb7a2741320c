/*
 * Multi-target wrapper that delegates each run to a PowerSupplyFanCommand and offers 1 through 4
 * plus auto for tab completion.
 */
package com.velvera.ipmi.text;

public class PowerSupplyFanMultiCommand extends SuperBladeMultiCommand {
	public PowerSupplyFanMultiCommand(){
		super();
		singleCommand = new PowerSupplyFanCommand();
	}
	
	@Override
	public String[] getSubCommandsForTabCompletion(){
		String [] parameters = new String [5];
		parameters [0] = "1";
		parameters [1] = "2";
		parameters [2] = "3";
		parameters [3] = "4";
		parameters [4] = "auto";
		
		return parameters;
	}
	
	@Override
	public void processStar(){
		// The wildcard case is handed to helpGenIntArray with a count of 4.
		helpGenIntArray(4);
	}
	
}
