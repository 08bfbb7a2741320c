/*
 * Base class for BIOS text commands that reach a board through an X9 BIOS OEM command object built
 * on the interface already held by ipmiCMMOEMCommand. Each helper builds that object again and
 * stores it in ipmiX9BIOSOEMCommand, so subclasses can use the field after calling any helper.
 * Failures come back as a false result instead of being thrown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

public class BIOSAbstractCommand extends SuperBladeCommand {

    IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand;
    IPMIX9BIOSOEMCommand.BIOSInfo biosInfo;
    IPMIX9BIOSOEMCommand.BIOSInfo biosFileInfo;
    
    public void runCommand() throws Exception {
        
    }
    
    public boolean getBIOSInfo() {
        ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        
        try {
            biosInfo = ipmiX9BIOSOEMCommand.getBIOSInfo(0x1000000);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure biosInfo keeps its earlier value, so callers must check the return value
            // before reading it.
            return false;
        }
    }
    
    public boolean checkIfSupportBIOSUpdate() {
        ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            return ipmiX9BIOSOEMCommand.checkIfSupportBIOSUpdate();
        } catch (IPMIException ex) {
            return false;
        }
    }
    
    public boolean checkIfProudctNotActivated() {
        ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            return ipmiX9BIOSOEMCommand.checkIfProductNotActivated();
        } catch (IPMIException ex) {
            return false;
        }
    }
}
