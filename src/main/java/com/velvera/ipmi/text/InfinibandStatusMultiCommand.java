/*
 * Runs the Infiniband status command across targets, expanding the star form with 2.
 */
package com.velvera.ipmi.text;

public class InfinibandStatusMultiCommand extends SuperBladeMultiCommand {

    public InfinibandStatusMultiCommand() {
        singleCommand = new InfinibandStatusCommand();
    }

    @Override
    public void processStar() {
        helpGenIntArray(2);
    }
}
