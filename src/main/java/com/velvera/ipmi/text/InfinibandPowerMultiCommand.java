/*
 * Runs the Infiniband power command across several targets; the star form is expanded with 2, the
 * same upper bound the single command allows.
 */
package com.velvera.ipmi.text;

public class InfinibandPowerMultiCommand extends SuperBladeMultiCommand {

    public InfinibandPowerMultiCommand() {
        singleCommand = new InfinibandPowerCommand();
    }

    @Override
    public String[] getSubCommandsForTabCompletion() {
        return new String[]{"on", "off", "reset"};
    }

    @Override
    public void processStar() {
        helpGenIntArray(2);
    }
}
