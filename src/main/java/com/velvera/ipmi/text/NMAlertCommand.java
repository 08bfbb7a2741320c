/*
 * Shows or sets the Node Manager alert destination, routing commands either directly or via IPMB
 * as the SDR dictates, like the other Node Manager commands. Exactly one argument sets the
 * destination selector. No arguments, or any other count, reads and prints the current
 * destination.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMAlertCommand extends  SuperBladeCommand {
    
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

        if (parameters == null || parameters.length != 1) {
            IPMIDCMOEMCommand.NodeManagerAlertDestination alert = null;
            try {
                alert = ipmiDCMOEMCommand.getNodeManagerAlertDestination();
            } catch (Exception ex) {
                ex.printStackTrace();
                MOut.G(this).println(ex.getMessage());
                return;
            }

            if (alert == null)
                MOut.G(this).println("Call getNodeManagerStatistics failed");
            // Masking keeps bit 7, and the byte cast makes 0x80 equal -128. For example,
            // channelNumber 0x81 masks to 0x80 and reports no receiver, while 0x01 masks to 0 and
            // prints the selector.
            if ((byte) (alert.channelNumber & 0x80) == -128)
                MOut.G(this).println("Destionation receiver not registered");
            else
                MOut.G(this).println("Destionation selector = " + alert.destinationSelector);
        } else {
            byte seq = 0x0;
            String para1 = parameters[0];
            try {
                // The parsed int is narrowed to a byte, so 256 becomes 0.
                seq = (byte) Integer.parseInt(para1);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // The current destination is fetched first, outside any try. Its fields not
            // overwritten below are written back unchanged, and a failure here propagates to the
            // caller.
            IPMIDCMOEMCommand.NodeManagerAlertDestination alert = ipmiDCMOEMCommand.getNodeManagerAlertDestination();
            alert.channelNumber = (byte) 0x1;
            alert.destinationSelector = seq;
            alert.alertStringSelector = 0x0;

            try {
                ipmiDCMOEMCommand.setNodeManagerAlertDestination(alert);
            } catch (Exception ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            MOut.G(this).println("Done");
        }
    }
}
