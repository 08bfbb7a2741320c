/*
 * Turns one power supply on or off through the CMM OEM interface. preValidate checks the index in
 * preParameters slot 1 and records on or off in subCommand. runCommand then requires the master
 * CMM, checks that the supply is present, sends the enable request and sets statusCode by outcome.
 */
package com.velvera.ipmi.text;

public class PowerSupplyPowerCommand extends SuperBladeCommand {
	public final static int ON = 0;
	public final static int OFF = 1; 
	/**
	 * -1 means no choice was made; if runCommand runs with it, neither case matches and statusCode
	 * is left unchanged.
	 */
	private int subCommand = -1;
	
	@Override
	public String[] getSubCommandsForTabCompletion(){
		String [] parameters = new String [2];
		parameters [0] = "on";
		parameters [1] = "off";
		
		return parameters;
	}
	
	@Override
	public boolean preValidate(){
		boolean passValidate= false;
		//First parameter: power supply index
		byte powerIndex = Byte.parseByte((String) preParameters.get(1));
		if ((powerIndex < 1) || (powerIndex > 4)) {
			MOut.G(this).println("Power Supply Index out of range");
			return false;
		}
		//Second parameter: on or off
		if (parameters != null) {	//If there is second parameter
			if (parameters[0].equalsIgnoreCase("on")) {
				this.subCommand = this.ON;
				passValidate= true;
			} else if (parameters[0].equalsIgnoreCase("off")) {
				this.subCommand = this.OFF;
				passValidate= true;
			} 
		}
		// Reached when parameters is null or the word is neither on nor off, in any letter case.
		if (passValidate==false) {
			MOut.G(this).println("Available command: on,off");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		boolean boolResult;
		
		//CMM_OEM command: turn on / off power supply
		if(this.isMaster==false){
			printSlaveCMMUnavailableMessage();
			// Status codes used here: 150 not master, 151 supply absent, 149 request failed, 0
			// done.
			statusCode = 150;
			return;
		}
		
		byte powerSupplyIndex = Byte.parseByte((String) preParameters.get(1));

		// check that the power supply is present first
		if(isPowerSupplyPresent(powerSupplyIndex) == false ){
			MOut.G(this).println("Power Supply " + powerSupplyIndex + " is not presented");
			statusCode = 151;
			return;
		}
		
		switch(this.subCommand){
		case PowerSupplyPowerCommand.ON:
			// Enable flag 0x1 turns the supply on; the OFF branch sends 0x0 with the same index.
			boolResult = this.ipmiCMMOEMCommand.enablePowerSupply(powerSupplyIndex, (byte) 0x1);
			if (boolResult == true) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		case PowerSupplyPowerCommand.OFF:
			boolResult = this.ipmiCMMOEMCommand.enablePowerSupply(powerSupplyIndex, (byte) 0x0);
			if (boolResult == true) {
				MOut.G(this).println("Done");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
			break;
		}
	}
	
	
	
}
