package com.velvera.ipmi;

/**
 * The disks behind the board's RAID controller, by OEM command 96h (netFn 30h): 00h gives the map
 * of the disks present, 01h and an index gives the disk's 80-byte record (HDDStatus).
 */
public class IPMIHDDOEMCommand extends IPMICommand {

    public IPMIHDDOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Which disks are present: bit n (of byte n / 8, from bit 0) for disk n.
     */
    public static class HDDMap {
        private final byte[] map;

        HDDMap(byte[] map) {
            this.map = map;
        }

        public boolean isExist(int index) {
            // Bits are counted from the low end: disk 10 is bit 2 of byte 1. An index outside the
            // map reads as absent instead of throwing.
            return index >= 0 && index < map.length * 8 && (map[index / 8] >> (index % 8) & 1) == 1;
        }
    }

    public HDDMap getHDDMap() throws IPMIException {
        return new HDDMap(send(new byte[] {0}));
    }

    public HDDStatus getHDDInfoStructure(byte index) throws IPMIException {
        HDDStatus status = new HDDStatus();
        status.fromRaw(send(new byte[] {1, index}));
        // Kept as 0 to 255, so byte indexes 80h and up do not turn negative.
        status.setIndex(index & 0xFF);
        return status;
    }

    private byte[] send(byte[] data) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The netFn sits in the upper six bits of the netFn/LUN byte, so 30h is shifted left by
        // two with LUN 0.
        ipmiMessage.setCommandAndData((byte) (0x30 << 2), (byte) 0x96, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null)
            throw new IPMIException(resMessage, "No answer from the BMC");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }
}
