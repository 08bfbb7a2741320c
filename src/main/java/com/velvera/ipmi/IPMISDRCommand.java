package com.velvera.ipmi;

import com.velvera.ipmi.loc.TagLocSDR;

/**
 * SDR repository commands (netFn 0Ah).
 */
public class IPMISDRCommand extends IPMICommand {

    public IPMISDRCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * The first tag-location record of the repository, or null when there is none.
     */
    public TagLocSDR getTagLocSDR() throws IPMIException {
        int recordID = 0;
        while (recordID != 0xFFFF) {
            IPMIMessage resMessage = request(0x23, new byte[] {0, 0, (byte) recordID, (byte) (recordID >> 8), 0, (byte) 0xFF});
            if (resMessage.completionCode == (byte) 0xCB)
                return null;
            if (resMessage.completionCode != 0)
                throw ccode2Exception(resMessage);
            byte[] raw = resMessage.data;
            if (raw.length > 10 && TagLocSDR.isTagLocSDR(raw)) {
                TagLocSDR tagLocSDR = new TagLocSDR();
                tagLocSDR.fromSDRRaw(raw);
                return tagLocSDR;
            }
            recordID = (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8;
        }
        return null;
    }

    /**
     * Add SDR: the repository gives the record its ID.
     */
    public void addSDR(byte[] record) throws IPMIException {
        check(request(0x24, record));
    }

    /**
     * Delete SDR of the record ID (two bytes, LS byte first) under a new reservation.
     */
    public void deleteSDRRecord(byte[] recordID) throws IPMIException {
        byte[] reservation = check(request(0x22, new byte[0])).data;
        check(request(0x26, new byte[] {reservation[0], reservation[1], recordID[0], recordID[1]}));
    }

    private IPMIMessage request(int cmd, byte[] data) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x28, (byte) cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null)
            throw new IPMIException(resMessage, "Call SDR command " + ByteUtility.byteToHex((byte) cmd) + "h failed");
        return resMessage;
    }

    private IPMIMessage check(IPMIMessage resMessage) throws IPMIException {
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage;
    }
}
