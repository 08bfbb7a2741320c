/*
 * Enables one Node Manager policy by id, using the same SDR check and direct or IPMB routing as
 * the other Node Manager commands. The call made here, with 5 and 0 before the id, is the same one
 * the add command issues right after writing a new policy.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMEnablePolicyCommand extends SuperBladeCommand{
    
    @Override
    public void runCommand() throws Exception {
        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
        if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()) {
            MOut.G(this).println("This device does not support Node Manager");
            return;
        }

        if (nmOEMSDR.isIPMB()) {
            IPMB ipmb = new IPMB(this.ipmiCMMOEMCommand.getIPMIInterface());
            ipmb.setAddress(nmOEMSDR.getSlaveAddress());
            ipmb.setChannel(nmOEMSDR.getChannel());
            ipmb.setIpmbType(0);
            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
        } else {
            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        }

        // This check runs after the SDR read, so the device is queried even when no id is given.
        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("EnablePolicy <id>");
            return;
        }
        byte id;

        try {
            // Out-of-range or non-numeric ids, such as "128" or "x", throw NumberFormatException,
            // and only its message is printed.
            id = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }

        try {
            ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl(
                    (byte) 5,
                    (byte) 0,        
                    id);
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }
        MOut.G(this).println("Done");
    }
}
