/*
 * Wraps a GBWSSCommand as its singleCommand with the same tab-completion words, and its
 * preValidate refuses one form of multiple execution.
 */
package com.velvera.ipmi.text;

public class GBWSSMultiCommand extends SuperBladeMultiCommand {
    
    /** Creates a new instance of GBWSSMultiCommand  */
    public GBWSSMultiCommand() {
        singleCommand = new GBWSSCommand();
    }
    public String[] getSubCommandsForTabCompletion(){
        return new String[] {
            "ip",
            "netmask",
            "gateway",
            "datetime",
            "username",
            "password"
        };
    }
    
    public void processStar() {
        helpGenIntArray(2);
    }
    
    public boolean preValidate() {
        // Refused only when there are exactly two parameters (a setting and a new value) and
        // getType() is 1 or 2; a null parameters array or a one-word read passes.
        if (parameters == null || !(parameters.length == 2 && (getType() == 2 || getType() == 1)))
            return true;
        else {
            MOut.G(this).println("This command does not support multiple exection");
            return false;
        }
    }
}
