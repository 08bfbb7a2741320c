/*
 * Sets BladeBMCVLANCommand as singleCommand; processStar uses a BladePowerCommand given this
 * config only to read the blade count passed to helpGenIntArray.
 */
package com.velvera.ipmi.text;

public class BladeBMCVLANMultiCommand extends SuperBladeMultiCommand {
    {
        singleCommand = new BladeBMCVLANCommand();
    }

    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int maxBlade = bpc.getBladeMaxSize();
        helpGenIntArray(maxBlade);
    }

}
