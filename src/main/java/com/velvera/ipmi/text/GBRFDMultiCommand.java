package com.velvera.ipmi.text;

public class GBRFDMultiCommand extends SuperBladeMultiCommand {
    
    /** Creates a new instance of GBRFDMultiCommand */
    public GBRFDMultiCommand() {
        // Each target is handled by one GBRFDCommand.
        singleCommand = new GBRFDCommand();
    }
 
    public void processStar(){
            helpGenIntArray(2);
    }
    
}
