package com.velvera.ipmi.text;

public class GBRestartMultiCommand extends SuperBladeMultiCommand {
    
    /** Creates a new instance of GBRestartMultiCommand */
    public GBRestartMultiCommand() {
        // Each target is handled by one GBRestartCommand.
        singleCommand = new GBRestartCommand();
    }
 
    public void processStar(){
            helpGenIntArray(2);
    }
    
}
