/*
 * Reads and clears the BMC's system event log. Each command goes through the private send, whose
 * byte 28h is netFn 0Ah shifted left two bits with LUN 0. getSELEntries walks entries by record
 * ID, and clearSEL must reserve the log before it clears it.
 */
package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * System event log commands (netFn 0Ah, IPMI v2.0 section 31).
 */
public class IPMISELCommand extends IPMICommand {

    public IPMISELCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Get SEL Info, or null when it fails.
     */
    public SELInfo getSELInfoModal() {
        IPMIMessage resMessage = send(0x40, new byte[0]);
        return resMessage == null || resMessage.completionCode != 0 ? null : new SELInfo(resMessage.data);
    }

    /**
     * The first count entries of the log, from the first on.
     */
    public ArrayList<SELRecord> getSELEntries(int count) throws IPMIException {
        ArrayList<SELRecord> list = new ArrayList<SELRecord>();
        int recordID = 0;
        // Record ID 0 asks for the first entry; each answer's first two bytes (LS first) name the
        // next one, and FFFFh ends the walk early.
        for (int i = 0; i < count && recordID != 0xFFFF; i++) {
            IPMIMessage resMessage = send(0x43, new byte[] {0, 0, (byte) recordID, (byte) (recordID >> 8), 0, (byte) 0xFF});
            if (resMessage == null)
                throw new IPMIException(resMessage, "Call Get SEL Entry failed");
            if (resMessage.completionCode != 0)
                throw ccode2Exception(resMessage);
            recordID = (resMessage.data[0] & 0xFF) | (resMessage.data[1] & 0xFF) << 8;
            // The next-ID bytes are cut off, so SELRecord gets only the entry.
            list.add(new SELRecord(Arrays.copyOfRange(resMessage.data, 2, resMessage.data.length)));
        }
        return list;
    }

    /**
     * Reserve SEL, then Clear SEL (initiate erase) under that reservation.
     */
    public boolean clearSEL() {
        IPMIMessage resMessage = send(0x42, new byte[0]);
        if (resMessage == null || resMessage.completionCode != 0)
            return false;
        // Clear SEL takes the new reservation ID, then 'CLR' and AAh to start the erase.
        resMessage = send(0x47, new byte[] {resMessage.data[0], resMessage.data[1], 'C', 'L', 'R', (byte) 0xAA});
        return resMessage != null && resMessage.completionCode == 0;
    }

    private IPMIMessage send(int cmd, byte[] data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) cmd, data);
        return ipmiInterface.send(ipmiMessage);
    }
}
