/*
 * Starts one ISO deployment to the server at the configured IP. preValidate requires an existing
 * ISO file. runCommand reads the target's system GUID and goes on only for GUIDs one of the four
 * IPMIMessagingCommand checks accepts. It refuses an IP that already has a task and runs the new
 * task, labeled "Server", on its own thread.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

import java.io.File;

public class DeployOneCommand extends SuperBladeCommand {
    String isoFilename = "";

    @Override
    public boolean preValidate() {
       if(parameters == null) {
            MOut.G(this).println("ISO filename needed") ;
            return false ;
        }
        isoFilename = parameters[0] ;
        
        File file = new File(isoFilename) ;
        if(file.isFile() == false) {
            MOut.G(this).println("ISO filename is not exist") ;
            return false ;
        }
        return true ;
    }

    @Override
    public void runCommand() throws Exception {
        boolean ifSupport = false ;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp()) ;
        // Either branch sets ifSupport; any other GUID prints the slave-CMM message and starts
        // nothing.
        if(IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
            ifSupport = true ;
        }else if(IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand.isSIMBL(guid)) {
            ifSupport = true ;
        }
        if(ifSupport == false) {
            printSlaveCMMUnavailableMessage() ;
            return ;
        }        
               
        // Only one task per IP is allowed, so the existing task must be cleared first.
        if(DeployManager.getInstance().getDeployTargets().containsKey(config.getIp()) == true) {
                MOut.G(this).println("The deploy task of IP:" + config.getIp() + " is already running") ;
                MOut.G(this).println("Try \"deploy status\" command to check status");
                MOut.G(this).println("Try \"deply clear\" command to clear task");
                return ;
        }         

        // The command's own config, credentials included, becomes the deploy target.
        DeployTarget dTarget = DeployManager.getInstance().createDeployTarget(config, "Server") ;
        dTarget.getDeployTask().setIsoFilename(isoFilename);
        Thread t = new Thread (dTarget.deployTask) ;
        t.start();
        MOut.G(this).println("Task started. Using \"deploy status\" command to check deploy status") ;
        MOut.G(this).println("Please execute \"deploy clear\" after task finished") ;
    }
}
