/*
 * Eager singleton that keeps deploy targets in a map keyed by IP. createDeployTarget validates the
 * IP, builds a target, passes it to DeployTaskFactory and stores it; listStatus joins each
 * target's status line; clear resets each target's task and then empties the map.
 */
package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.HashMap;
import java.util.Iterator;

public class DeployManager {
    private static DeployManager instance = new DeployManager();
    
    /**
     * Keyed by config IP, so a second target with the same IP replaces the first; HashMap
     * iteration order is unspecified, so listStatus order is too.
     */
    HashMap<String, DeployTarget> deployTargets = new HashMap<String, DeployTarget>();
    
    private DeployManager() {}

    static public DeployManager getInstance() {
        return instance;
    }
    
    /**
     * Returns the live map field itself, so callers see and can change the manager's contents.
     */
    public HashMap getDeployTargets() {
        return deployTargets;
    }
    
    public DeployTarget createDeployTarget(IPMIInterfaceConfig config, String name) throws IPMIException {
        
        if (config.getIp() == null) {
            throw new IPMIException("IP = null");
        }
        
        // Only a null IP or the literal all-zero string is rejected; other strings are stored as
        // given.
        if (config.getIp().equals("0.0.0.0")) {
            throw new IPMIException("IP = 0.0.0.0");
        }
        
        DeployTarget dTarget = new DeployTarget(config, name);
        DeployTaskFactory.createDeployTask(dTarget);
        
        deployTargets.put(config.getIp(), dTarget);
        return dTarget;
    }
    
    public String listStatus() {
        
        StringBuffer sb = new StringBuffer();
        
        Iterator iter = deployTargets.keySet().iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            DeployTarget dTarget = deployTargets.get(item);
            
            try {
                sb.append(dTarget.getStatus());
            }catch(IPMIException ex) {
                // A failing target adds unknown with no trailing newline, while a normal status
                // line ends in one.
                sb.append("unknown");
                ex.printStackTrace();
            }
        }
        return sb.toString();
    }
    
    
    public void clear() {
        Iterator iter = deployTargets.keySet().iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            DeployTarget dTarget = deployTargets.get(item);
            
            if (dTarget.getDeployTask() != null) {
                try {
                    // Each task's clear wipes slots 9 and 10 and unmounts; a failure is printed
                    // and the loop moves on to the next target.
                    dTarget.getDeployTask().clear();
                }catch(IPMIException ex) {
                    ex.printStackTrace();
                }catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        deployTargets.clear();
    }
}
