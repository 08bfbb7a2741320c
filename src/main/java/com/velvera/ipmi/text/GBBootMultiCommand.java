package com.velvera.ipmi.text;

/**
 * Wraps GBBootCommand as the single command; processStar calls helpGenIntArray(2).
 */
public class GBBootMultiCommand extends SuperBladeMultiCommand {

    public GBBootMultiCommand() {
        singleCommand = new GBBootCommand();
    }

    @Override
    public void processStar() {
        helpGenIntArray(2);
    }
}
