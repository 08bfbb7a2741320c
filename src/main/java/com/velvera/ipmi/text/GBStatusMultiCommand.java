package com.velvera.ipmi.text;

public class GBStatusMultiCommand extends SuperBladeMultiCommand {
    
    /** Creates a new instance of GBStatusMultiCommand */
    public GBStatusMultiCommand() {
        // Each target is handled by one GBStatusCommand.
        singleCommand = new GBStatusCommand();
    }
 
    public void processStar(){
        helpGenIntArray(2);
    }
    
}
