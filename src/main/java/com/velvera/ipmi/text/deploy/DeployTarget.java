/*
 * Holds one deploy target's name, IPMI config and optional task, and builds its status line by
 * reading the task's action byte and filename from the target.
 */
package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;

public class DeployTarget {
    public String name;
    public IPMIInterfaceConfig lanConfig;
    /**
     * Null until setDeployTask is called; getStatus then reports action 0x00 with an empty
     * filename.
     */
    public DeployAbstractTask deployTask = null;
    
    public DeployTarget(IPMIInterfaceConfig lanConfig, String name ) {
        this.lanConfig = lanConfig;
        this.name = name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setDeployTask(DeployAbstractTask deployTask) {
        this.deployTask = deployTask;
    }
    
    public void setConfig(IPMIInterfaceConfig config) {
        this.lanConfig = config;
    }
    
    public String getName() { return this.name; }
    
    public DeployAbstractTask getDeployTask() { return this.deployTask; }
    
    public IPMIInterfaceConfig getConfig() { return this.lanConfig; }
    
    /**
     * @return one formatted status line: target, filename and action state
     */
    public String getStatus() throws IPMIException {
        String filename = "";
        String status = "";
        byte action = (byte)0x00;
        
        if (deployTask != null) {
            // A read failure turns the action into -1, shown as Unknown, and blanks the filename.
            try {
                action = deployTask.getAction();
                filename = deployTask.getFilename();
                if (filename == null)
                    filename = "";
            }catch(IPMIException ex) {
                action = (byte)-1;
                filename = "";
            }
        }
        
        // Left-aligned columns at least 24, 15 and 28 characters wide; longer values are not cut,
        // so they push the later columns right.
        final String formatTemplate = "%-24s | %-15s | %-28s\n";
        
        StringBuffer formatedString = new StringBuffer();

        String title = lanConfig.getIp() + "(" +name+")";

        // Only codes 0x00 through 0x04 and -1 get their own text; any other byte, including the
        // 0x11 to 0x14 codes, shows Unknown. For example action 0x03 with file bios.iso gives a
        // line whose last column reads Refresh BIOS OK.
        switch(action) {
            case (byte)-1:
                status = "Unknown";
            break;
            case (byte)0x00:
                status = "Action 0x00";
            break;
            case (byte)0x01:
                status = "Refresh BIOS in progress";
                break;
            case (byte)0x02:
                status = "Checking BIOS version";
            break;
            case (byte)0x03:
                status = "Refresh BIOS OK";
            break;
            case (byte)0x04:
                status = "Refresh BIOS failed";
            break;
            default:
                status = "Unknown";
            break;
        }
        
        formatedString.append(String.format(formatTemplate,title, filename, status ));
        return formatedString.toString();
    }
}
