/*
 * Creates a Node Manager power policy and then enables it. The Node Manager SDR decides the route:
 * when it reports IPMB, commands are bridged through an IPMB object set to the SDR's slave address
 * and channel. Otherwise they go straight over the base command object's interface. Four numeric
 * arguments fill a domain 0 policy setting, which is written and then enabled by id.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMAddPolicyCommand extends SuperBladeCommand{
    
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

        // The argument check comes after the SDR read, so even a call without arguments queries
        // the SDR first.
        if (parameters == null || parameters.length < 4) {
            MOut.G(this).println("addPolicy <id> <limit> <correction time(ms)> <report period(s)>");
            return;
        }
        byte id;
        int limit; // w
        int correctionTime = 0xea60; // ms;
        int reportingPeriod = 0x1;

        try {
            // Byte.parseByte limits the id to -128..127, while the other three values are parsed
            // as ints.
            id = Byte.parseByte(parameters[0]);
            limit = Integer.parseInt(parameters[1]);
            correctionTime = Integer.parseInt(parameters[2]);
            reportingPeriod = Integer.parseInt(parameters[3]);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }
        IPMIDCMOEMCommand.NodeManagerPolicySetting policySetting = ipmiDCMOEMCommand
                .createNodeManagerPolicySetting();

        policySetting.domainID = 0;
        policySetting.policyID = id;

        policySetting.policyConfig = (byte) 0x10;
        policySetting.PolicyException = (byte) 0x1;

        // Each value is packed into the setting's preallocated byte array from offset 0, and the
        // trigger limit is always written as 0.
        ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, limit);
        ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, correctionTime);
        ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, 0);
        ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, reportingPeriod);

        try {
            // The enable call runs only if this write succeeds. If the enable fails, the write is
            // not undone here, and no "Done" is printed.
            ipmiDCMOEMCommand.setNodeManagerPolicy(policySetting);

            // enable the new policy
            ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) 5, (byte) 0, id);
        } catch (Exception ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }
        MOut.G(this).println("Done");
    }
}
