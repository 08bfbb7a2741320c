/*
 * Deploy task whose mount and unmount steps are empty, so doTask and clear perform only their IPMI
 * steps.
 */
package com.velvera.ipmi.text.deploy;

public class DeployBIOSATENTask extends DeployAbstractTask {
    
    public DeployBIOSATENTask( DeployTarget deployTarget) {
        super(deployTarget);
    }
    
    /**
     * Mount virtual media
     */
    @Override
    public void mountVM() throws Exception {
        
    }
    
    /**
     * Unmount virtual media
     */
    @Override
    public void unMountVM()  throws Exception {
        
    }
}
