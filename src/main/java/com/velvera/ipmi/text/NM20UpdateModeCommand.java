/*
 * Calls enterToUpdateMode on the Node Manager 2.0 command object and prints "Done" only if the
 * call returns; an IPMIException, or any other exception, propagates to the caller.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class NM20UpdateModeCommand extends NM20AbstractCommand{
    @Override
    public void runNM20Command() throws Exception{
        try{
            this.ipmiNM20Command.enterToUpdateMode();
        }catch(IPMIException ex){
            throw ex;
        }
        MOut.G(this).println("Done");   
    }
}
