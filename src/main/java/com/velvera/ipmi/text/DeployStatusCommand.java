/*
 * Prints DeployManager's status listing for all deploy tasks, or a notice when none exist.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.text.deploy.DeployManager;

public class DeployStatusCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        if(DeployManager.getInstance().getDeployTargets().size() == 0) {
            MOut.G(this).println("No Task running") ;
            return ;
        }
        MOut.G(this).print(DeployManager.getInstance().listStatus()) ;
    }
    
    
}
