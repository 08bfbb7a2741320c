package com.velvera.ipmi.text;

/**
 * Wraps GBIPModeCommand as the single command; processStar calls helpGenIntArray(2).
 */
public class GBIPModeMultiCommand extends SuperBladeMultiCommand {

    public GBIPModeMultiCommand() {
        singleCommand = new GBIPModeCommand();
    }

    @Override
    public void processStar() {
        helpGenIntArray(2);
    }
}
