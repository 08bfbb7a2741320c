/*
 * Clears every deploy task DeployManager holds, or reports that none exist.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.text.deploy.DeployManager;

public class DeployClearCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        if(DeployManager.getInstance().getDeployTargets().size() == 0) {
            MOut.G(this).println("No Task running") ;
            return ;
        }
        try{
            DeployManager.getInstance().clear();
        } catch(Exception ex) {
            // A failure while clearing is only printed as a stack trace, and "Done" still follows.
            ex.printStackTrace();
        }
        MOut.G(this).println("Done") ;
    }
    
    
}
