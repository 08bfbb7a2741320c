/*
 * Sets BladeConfigCommand as singleCommand; processStar reads the blade count through a
 * BladePowerCommand given this config and passes it to helpGenIntArray.
 */
package com.velvera.ipmi.text;

public class BladeConfigMultiCommand extends SuperBladeMultiCommand{
    {
        singleCommand = new BladeConfigCommand();
    }

    @Override
    public void processStar() {
        BladePowerCommand bpc = new BladePowerCommand();
        bpc.setConfig(config);
        int maxBlade = bpc.getBladeMaxSize();
        helpGenIntArray(maxBlade);
    }
}
