/*
 * Shows blade-system information when this CMM is the master. It logs in, prints the formatted
 * system data, and then names each CMM module that reports itself connected.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;

/**
 * 
 * This command is used to show the System information
 */
public class SystemCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        // A non-master CMM prints its notice and stops with status 150 before any data is fetched.
        if (!isMaster) {
			printSlaveCMMUnavailableMessage();

	    statusCode = 150;

	    return;
        }
        
        BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
        bladeSystem.getData();

        // A failed login stops with status 146; only a full run reaches status 0.
        if(!bladeSystem.isLoginSuccessful){
            MOut.G(this).println("Login error!");
            statusCode = 146;
            return;
        }
        MOut.G(this).print(bladeSystem.toFormatedString());
        
        // Module numbers are printed 1-based, so index 0 shows as CMM 1.
        for(int i=0; i<bladeSystem.getCmmModules().length; i++){
            if( bladeSystem.getCmmModules()[i].isConnected())
                MOut.G(this).println("\nCMM " +(i+1) + " is being managed now" );
        }

        statusCode = 0;
    }
}
