package com.velvera.ipmi;

/**
 * OEM commands (netFn 3Ch) of the chassis-manager and embedded-KVM firmware families.
 */
public class IPMIRaritanOEMCommand extends IPMICommand {

    public IPMIRaritanOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * OEM command 10h with the item (1 firmware version, 2 firmware tag), answered as ASCII
     * text; null when it fails.
     */
    public String getFirmwareVersionFromIPMI(int item) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0xF0, (byte) 0x10, new byte[] {(byte) item});
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null || resMessage.completionCode != 0)
            return null;
        return new String(resMessage.data).trim();
    }
}
