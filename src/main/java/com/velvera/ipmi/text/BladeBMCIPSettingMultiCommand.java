/*
 * Runs the blade IP command across several blades. processStar expands * into every blade index,
 * and preValidate rejects a set (one parameter) when getType() is 1 or 2, so reads still pass.
 */
package com.velvera.ipmi.text;

public class BladeBMCIPSettingMultiCommand extends SuperBladeMultiCommand{

    public BladeBMCIPSettingMultiCommand() {
        singleCommand = new BladeBMCIPSettingCommand();
    }

    @Override
    public void processStar() {
 	// BladePowerCommand is created here only to read getBladeMaxSize with this command's config.
 	BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int bladeMaxSize = bpc.getBladeMaxSize();

        //--- Expand * to every blade index
        helpGenIntArray(bladeMaxSize);
    }

    @Override
    public boolean preValidate() {
        //--- setting a value on multiple blades is not supported
        if(parameters != null && parameters.length == 1 && (getType() == 2 || getType() == 1)){
            MOut.G(this).println("This command does not support multiple set");
            return false;
        }
        return true;
    }

}
