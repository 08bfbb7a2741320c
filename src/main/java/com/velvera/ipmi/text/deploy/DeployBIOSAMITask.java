/*
 * Deploy task that attaches the ISO through a USB redirection session from SMCVMManager. mountVM
 * creates the session for the target IP, gets a session token using the target's user name and
 * password, and starts redirection of isoFilename. unMountVM stops redirection on that same
 * session, so it needs mountVM to have run first on this instance.
 */
package com.velvera.ipmi.text.deploy;

import com.fennolio.iusb.IUSBRedirSession;
import com.fennolio.iusb.SMCVMManager;
import com.velvera.ipmi.IPMIInterfaceConfig;

public class DeployBIOSAMITask extends DeployAbstractTask {
    
    /**
     * Set only by mountVM; null until a mount has been attempted.
     */
    IUSBRedirSession iUSBRedirSession ;
    
    public DeployBIOSAMITask( DeployTarget deployTarget) {
        super(deployTarget);
    }
    
    /**
     * Mount virtual media
     */
    @Override
    public void mountVM() throws Exception {
        SMCVMManager smcVMManager = SMCVMManager.getInstance();
        
        iUSBRedirSession = smcVMManager.createIUSBRedirSession(deployTarget.getConfig().getIp());
        
        String token = smcVMManager.helpGetKVMSessionToken(deployTarget.getConfig().getIp(), deployTarget.getConfig().getUserName(), deployTarget.getConfig().getPassword());
        iUSBRedirSession.simpleStartISORedir(deployTarget.getConfig().getIp(), token, isoFilename);
    }
    
    /**
     * Unmount virtual media
     */
    @Override
    public void unMountVM()  throws Exception {
        iUSBRedirSession.StopISORedir();
    }
    
    /**
     * Demo that starts the task on a thread, waits 10 seconds and then calls clear while doTask
     * may still be running.
     */
    public static void main(String[] args) throws Exception{                                                              
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.12.164");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        DeployTarget dt = new DeployTarget(config, "name");
        DeployBIOSAMITask dTask = new DeployBIOSAMITask(dt);
        dTask.setIsoFilename("c:\\fdoem.iso");
        Thread t = new Thread(dTask);
        t.start();
        try {
            Thread.sleep(10000L);
        }catch(InterruptedException ex) {}
        dTask.clear();
    }                                              
}
