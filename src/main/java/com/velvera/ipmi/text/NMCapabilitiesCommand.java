/*
 * Prints the Node Manager capability limits after choosing the same direct or IPMB route from the
 * SDR as the other Node Manager commands. A single capabilities query supplies every printed
 * value. Multi-byte fields are decoded by ByteUtility helpers and shown with watts, milliseconds
 * or seconds, and the scope byte decides the two limiting lines.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMCapabilitiesCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        IPMIDCMOEMCommand ipmiDCMOEMCommand = null;

        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
        if (nmOEMSDR == null || !nmOEMSDR.isNMOEMSDR()) {
            MOut.G(this).println("This device does not support Node Manager");
            return;
        }

        // The IPMB object is addressed from the SDR's slave address and channel with type 0, and
        // the command object is built on it instead of on the direct interface.
        if (nmOEMSDR.isIPMB()) {
            IPMB ipmb = new IPMB(this.ipmiCMMOEMCommand.getIPMIInterface());
            ipmb.setAddress(nmOEMSDR.getSlaveAddress());
            ipmb.setChannel(nmOEMSDR.getChannel());
            ipmb.setIpmbType(0);
            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
        } else {
            ipmiDCMOEMCommand = new IPMIDCMOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        }

        IPMIDCMOEMCommand.NodeManagerCapabilities cap = null;
        try {
            cap = ipmiDCMOEMCommand.getNodeManagerCapabilities((byte) 0x0,
                    (byte) 0x10);
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            return;
        }
        if (cap == null)
            MOut.G(this).println("Call getNodeManagerCapabilities failed");
        MOut.G(this).println("Max concurrent settings         = " + cap.maxCurrentSettings);
        // Power limits and reporting periods are two-byte fields decoded with twoBytesToIntLSB,
        // while correction times are four-byte fields decoded with fourBytesToIntByLSBFirst.
        MOut.G(this).println("Max Power limit value           = " + ByteUtility.twoBytesToIntLSB(cap.maxValue) + " w");
        MOut.G(this).println("Min Power limit value           = " + ByteUtility.twoBytesToIntLSB(cap.minValue) + " w");
        MOut.G(this).println("Max Correction Time settable    = "
                + ByteUtility.fourBytesToIntByLSBFirst(cap.maxCorrectionTime) + " ms");
        MOut.G(this).println("Min Correction Time settable    = "
                + ByteUtility.fourBytesToIntByLSBFirst(cap.minCorrectionTime) + " ms");
        MOut.G(this).println("Max Statistics Reporting period = "
                + ByteUtility.twoBytesToIntLSB(cap.maxStatisticsReportingPeriod) + " s");
        MOut.G(this).println("Min Statistics Reporting period = "
                + ByteUtility.twoBytesToIntLSB(cap.minStatisticsReportingPeriod) + " s");
        // The whole byte is compared here, so a scope with bit 7 set, such as 0x81, matches
        // neither 0 nor 1 and prints no limiting type line, only the DC power line. A scope of
        // 0x01 prints CPU power limiting and wall input power.
        if (cap.domainLimitingScope == (byte) 0x0)
            MOut.G(this).println("Limiting type                   = platform power limiting");
        else if (cap.domainLimitingScope == (byte) 0x1)
            MOut.G(this).println("Limiting type                   = CPU power limiting");
        // Bit 7 selects AC wall input power when clear and DC output power when set.
        if ((byte) (cap.domainLimitingScope & 0x80) == 0)
            MOut.G(this).println("Limiting based on               = Wall input power. PSU input power");
        else
            MOut.G(this).println("Limiting based on               = DC power - PSU output power or bladed system");
    }
}
