package com.velvera.ipmi;

/**
 * OEM commands (netFn 30h) of the board's BMC.
 */
public class IPMIOEMCommand extends IPMICommand {

    public IPMIOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * The board model name: OEM command 21h, answered as ASCII text.
     */
    public String getBoardModel() throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x21, new byte[0]);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null)
            throw new IPMIException(resMessage, "Call getBoardModel failed");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return new String(resMessage.data).trim();
    }
}
