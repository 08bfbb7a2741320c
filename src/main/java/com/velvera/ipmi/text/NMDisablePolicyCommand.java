/*
 * Disables one Node Manager policy by id, after routing commands directly or through IPMB as the
 * SDR dictates. It issues a single enableDisableNodeManagerPolicyControl call whose arguments
 * differ from the enable command's only in the first value, 4 instead of 5.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMDisablePolicyCommand extends SuperBladeCommand {
    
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

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("DisablesPolicy <id>");
            return;
        }
        byte id;

        try {
            // Byte.parseByte accepts only -128..127, so an id of "200" throws and its message is
            // printed instead of a usage line.
            id = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }

        try {
            // A failure prints only the exception message, with no trailing newline, and skips
            // "Done".
            ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl(
                    (byte) 4,
                    (byte) 0, id);
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }
        MOut.G(this).println("Done");
    }
}
