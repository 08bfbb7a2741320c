/*
 * Blade command subclass whose runCommand override has an empty body, so calling it does nothing.
 */
package com.velvera.ipmi.text;

public class BladeBMCUserLevelByNameCommand extends SuperBladeCommand{

    @Override
    public void runCommand() throws Exception {
        
    }
}
