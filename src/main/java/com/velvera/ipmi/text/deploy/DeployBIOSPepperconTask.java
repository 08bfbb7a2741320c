/*
 * Deploy task that attaches the ISO through DrvRedirPlugIn with the target config, redirecting
 * isoFilename on index 0, and detaches it with an OEM IPMI command that closes virtual media
 * session 0.
 */
package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIRaritanOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import nn.pp.drvredir.DrvRedirPlugIn;

public class DeployBIOSPepperconTask extends DeployAbstractTask {
    public DeployBIOSPepperconTask( DeployTarget deployTarget) {
        super(deployTarget);
    }
    
    /**
     * Mount virtual media
     */
    @Override
    public void mountVM() throws Exception {
        DrvRedirPlugIn dr = new DrvRedirPlugIn();
        dr.setConfig(deployTarget.getConfig());
        // Uses index 0, the same number unMountVM passes when closing.
        dr.setISORedir(0, isoFilename);
    }
    
    /**
     * Unmount virtual media
     */
    @Override
    public void unMountVM()  throws Exception {
        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
        
        // Opens its own IPMI session, sends the close, then ends the session.
        ISessionController sessionController = SessionControllerFactory.createSessionControllerEx(deployTarget.getConfig(), ipmiRaritanOEMCommand);
        ipmiRaritanOEMCommand.closeVirtualMediaSession((byte) 0);
        sessionController.closeSession();
    }
    
    public static void main(String[] args) {
        
    }
    
    
}
