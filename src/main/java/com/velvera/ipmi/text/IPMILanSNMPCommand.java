/*
 * Configures SNMP alert destinations and the PEF entries that feed them. The destination count is
 * read first, and it bounds both the listing and the accepted sequence number. With two or three
 * arguments (sequence, IP, optional MAC), the arguments are validated and the system GUID picks
 * one of three setup helpers. Each helper writes the event filter, the alert policy, the
 * destination address and the destination type, and the table is printed again at the end. Any
 * other argument count just prints the table.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIPEFCommand;

public class IPMILanSNMPCommand extends SuperBladeCommand {
    
    public void runCommand() throws Exception {
        IPMILanCommand ipmiLan = new IPMILanCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIPEFCommand ipmiPEF = new IPMIPEFCommand(ipmiCMMOEMCommand.getIPMIInterface());
        int destCount = ipmiLan.getNumberOfDestination();
        
        if (parameters == null || (parameters.length != 2 && parameters.length != 3) ) {
            printSNMPList(ipmiLan, destCount);
            statusCode = 0;
        } else {
            byte seq = 0;
            String seqStr = parameters[0];
            String ip = parameters[1];
            // Used when no MAC is given; in that case it is sent to the device without going
            // through isMacAddress.
            String mac = "00:00:00:00:00:00";
            if (parameters.length == 3) {
                mac = parameters[2];
            }
            
            try {
                // The parsed int is narrowed to a byte, so large input wraps: "200" becomes -56
                // and is then turned away by the range check below.
                seq = (byte) Integer.parseInt(seqStr);
            } catch (NumberFormatException ex) {
                MOut.G(this).println(" destination number format error!");
                statusCode = 147;
                return;
            }
            // Seq must be at least 1 and at most destCount.
            if (seq <= 0 || seq > destCount) {
                MOut.G(this).println("destination number out of range. destiation size = " + destCount);
                statusCode = 147;
                return;
            }
            
            if (!IPMILanCommand.isIPAddress(ip)) {
                MOut.G(this).println("IP format error!");
                statusCode = 147;
                return;
            }
            
            if (parameters.length == 3 && !IPMILanCommand.isMacAddress(mac)) {
                MOut.G(this).println("MAC format error!");
                statusCode = 147;
                return;
            }
            
            // Looked up by the address held in config; the result decides which of the three setup
            // helpers runs below.
            byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
            if (guid == null) {
                MOut.G(this).println("Unknown GUID");
                statusCode = 149;
            }
            
            byte policyNumber = 0;
            // Stays false when the GUID matches none of the listed families, which then reports
            // "Failed" with status 149.
            boolean b = false;
            if (IPMIMessagingCommand.isPepperconGUID(guid) ||
                    IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) ||
                    IPMIMessagingCommand.isCMMGUID(guid) ||
                    IPMIMessagingCommand.isNormalBladeCMMGUID(guid) ||
                    IPMIMessagingCommand.isSIMBL(guid)||
                    IPMIMessagingCommand.isOSAGUID(guid)) {
                b = setPEFforPeppercon(ipmiLan, ipmiPEF, seq, ip, mac, policyNumber);
            } else if (IPMIMessagingCommand.isAMIGUID(guid) ||
                    IPMIMessagingCommand.isAMISIMBLGUID(guid) ||
                    IPMIMessagingCommand.isAMIX9GUID(guid) ||
                    IPMIMessagingCommand.isAMIAspeedGUID(guid)) {
                b = setPEFForAMI(ipmiLan, ipmiPEF, seq, ip, mac, policyNumber);
            } else if (IPMIMessagingCommand.isATENGUID(guid) ||
                    IPMIMessagingCommand.isATENAspeedGUID(guid)) {
                b = setPEFforATEN(ipmiLan, ipmiPEF, seq, ip, mac, policyNumber);
            }
            
            if (b) {
                MOut.G(this).println("Done");
                statusCode = 0;
            }
            else {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
                
            printSNMPList(ipmiLan, destCount);
        }           
    }
    
    /**
     * Calls setDefaultEventFilterTableEntry with 1 and setDefaultAlertPolicyTableEntry with seq,
     * then sets the destination address and type for seq. Each of the four calls is made whatever
     * the earlier ones returned, and the result is true only when all four succeed.
     */
    private boolean setPEFforPeppercon(IPMILanCommand ipmiLan, IPMIPEFCommand ipmiPEF, byte seq, String ip, String mac, byte policyNumber) {
        boolean b1 = ipmiPEF.setDefaultEventFilterTableEntry((byte)1, policyNumber);
        boolean b2 = ipmiPEF.setDefaultAlertPolicyTableEntry(seq, policyNumber, seq);
        boolean b3 = ipmiLan.setDesitnationIPandMAC(seq, ip, mac);
        boolean b4 = ipmiLan.setDefaultPEFDestinationType(seq);
        boolean b = (b1 && b2 && b3 && b4);
        return b;
    }
    
    /**
     * Writes four alert policy entries per destination, indexed (seq - 1) * 4 + i and paired with
     * i, so seq 2 uses indexes 5 to 8. They are enabled on channel 1, or written disabled with
     * channel 0 when the IP is 0.0.0.0. b1 stays true, so the policy writes and the two LAN calls
     * decide the result.
     */
    private boolean setPEFForAMI(IPMILanCommand ipmiLan, IPMIPEFCommand ipmiPEF, byte seq, String ip, String mac, byte policyNumber) {
        boolean b1 = true; 
        boolean b2 = true;
        for (int i = 1; i <= 4; i++) {
            if (!ip.equals("0.0.0.0")) {
                boolean isEnable = false;
                byte channel = 0;
                isEnable = true;
                channel = 1;
                b2 &= ipmiPEF.setAlertPolicyTableEntry((byte) ((seq - 1) * 4 + i), (byte) i, isEnable, channel, seq);
            } else {
                b2 &= ipmiPEF.setAlertPolicyTableEntry((byte) ((seq - 1) * 4 + i), (byte) i, false, (byte)0, seq);
            }
        }

        boolean b3 = ipmiLan.setDesitnationIPandMAC(seq, ip, mac);
        boolean b4 = ipmiLan.setDefaultPEFDestinationType(seq);
        boolean b = (b1 && b2 && b3 && b4);
        return b;
    }
    
    private boolean setPEFforATEN(IPMILanCommand ipmiLan, IPMIPEFCommand ipmiPEF, byte seq, String ip, String mac, byte policyNumber) {
        boolean b1;
        if (ip.equals("0.0.0.0")) {
            b1 = ipmiPEF.setDefaultDisableEventFilterTableEntryForATEN((byte)(seq + 1));
        } else {
            b1 = ipmiPEF.setDefaultEventFilterTableEntryForATEN((byte)(seq + 1),(byte)4);
        }
        
        boolean b2 = ipmiPEF.setDefaultAlertPolicyTableEntry((byte)(seq + 1), (byte)4, seq);
        boolean b3 = ipmiLan.setDesitnationIPandMAC(seq, ip, mac);
        boolean b4 = ipmiLan.setDefaultPEFDestinationType(seq);
        boolean b = (b1 && b2 && b3 && b4);
        return b;
    }
    
    /**
     * Prints one row per destination from 1 to destCount, with each IP and MAC read from the
     * device, under a header of one 3-wide and two 20-wide right-aligned columns.
     */
    private void printSNMPList(IPMILanCommand ipmiLan, int destCount) {
        String format = "%3s %20s %20s \n";
        MOut.G(this).printf(format, "Seq", "IP", "MAC");
        MOut.G(this).printf(format, "---", "--", "---");
        for (byte i = 1; i <= destCount; i++) {
            String ip = ipmiLan.getDestinationIP(i);
            String mac = ipmiLan.getDestinationMAC(i);
            MOut.G(this).printf(format, i, ip, mac);
        }
    }
}
