package com.velvera.ipmi;

/**
 * The chassis info area of a FRU image.
 */
public class FRU_Chassis {
    /**
     * The default chassis type is 02h.
     */
    public byte chassisType = 0x02;
    public byte[] partNumber = new byte[0];
    public byte[] serialNumber = new byte[0];
    public byte[] customChassisInfo = new byte[0];

    public byte[] toRaw() {
        // toArea fills in byte 1, the length.
        return FRU.toArea(new byte[] {0x01, 0, chassisType}, new byte[][] {partNumber, serialNumber}, customChassisInfo);
    }
}
