/*
 * Runs the alias command per blade; processStar asks a temporary, configured BladeAliasCommand for
 * the blade count and passes it to helpGenIntArray.
 */
package com.velvera.ipmi.text;

public class BladeAliasMultiCommand extends SuperBladeMultiCommand {

	public BladeAliasMultiCommand() {
		singleCommand = new BladeAliasCommand();
	}
	
	@Override
	public void processStar() {
    	BladeAliasCommand bac = new BladeAliasCommand();
    	bac.setConfig(config);
    	int bladeMaxSize = bac.getBladeMaxSize();
    	helpGenIntArray(bladeMaxSize);
	}
}
