/*
 * Clears a Node Manager policy by reading it and writing it back with its configuration byte set
 * to 0. Routing follows the SDR, either direct or via IPMB, as in the other Node Manager commands.
 * One id argument is required and is parsed as a byte, and every failure prints a message and
 * stops before "Done".
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMDelPolicyCommand extends SuperBladeCommand{
    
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

        // The SDR read and routing setup have already run before this check, so a call without an
        // id still queries the device.
        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("delPolicy <id>");
            return;
        }
        byte id;

        try {
            id = Byte.parseByte(parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }

        IPMIDCMOEMCommand.NodeManagerPolicy policy = null;
        try {
            // The read is for domain 0, the same domain the write below uses.
            policy = ipmiDCMOEMCommand.getNodeManagerPolicy((byte) 0x0, id);
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }

        // rewrite the existing policy with an empty configuration
        IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand
                .createNodeManagerPolicySetting();

        policySetting.domainID = 0;
        policySetting.policyID = id;

        // Only policyConfig changes; the exception byte and the values below are taken from the
        // fetched policy.
        policySetting.policyConfig = (byte) 0x0;
        policySetting.PolicyException = policy.policyException;

        // The array fields are assigned by reference, so the setting and the fetched policy share
        // the same power limit, correction time, trigger limit and reporting period arrays.
        policySetting.powerLimit = policy.powerLimit;

        policySetting.correctionTimeLimit = policy.correctionTimeLimit;
        policySetting.policyTriggerLimit = policy.policyTriggerLimit;
        policySetting.statisticsReportingPeriod = policy.statisticsReportingPeriod;
        try {
            ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }
        MOut.G(this).println("Done");
    }
}
