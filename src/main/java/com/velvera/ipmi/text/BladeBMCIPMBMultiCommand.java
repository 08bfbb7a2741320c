/*
 * Runs the raw IPMB command per blade; processStar uses a configured BladePowerCommand only to
 * learn the blade count for helpGenIntArray.
 */
package com.velvera.ipmi.text;

public class BladeBMCIPMBMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCIPMBMultiCommand() {
		singleCommand = new BladeBMCIPMBCommand();
	}
    @Override
    public void processStar() {
    	BladePowerCommand bpc = new BladePowerCommand();
    	bpc.setConfig(config);
    	int bladeMaxSize = bpc.getBladeMaxSize();
    	helpGenIntArray(bladeMaxSize);
    }
}
