/*
 * Wraps a GBPowerCommand as its singleCommand and offers the same on, off and reset words for tab
 * completion; processStar passes 2 to helpGenIntArray.
 */
package com.velvera.ipmi.text;

public class GBPowerMultiCommand extends SuperBladeMultiCommand {
    
    /** Creates a new instance of GBPowerMultiCommand */
    public GBPowerMultiCommand() {
        singleCommand = new GBPowerCommand();
    }
    public String[] getSubCommandsForTabCompletion(){
        return new String[] {
            "on",
            "off",
            "reset"
        };
    }
    
    public void processStar(){
            helpGenIntArray(2);
    }
}
