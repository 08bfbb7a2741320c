package com.velvera.ipmi;

/**
 * Node Manager 2.0 commands of the manageability engine (ME): those of Node Manager 1.5 and,
 * netFn 2Eh after the manufacturer ID, D0h/D1h set/get the total power budget of a domain (W, 2
 * bytes), DFh force ME recovery (01h to update mode, 02h restore the defaults); D5h host CPU data
 * (processors, cores, P-states, T-states, maximum non-turbo and turbo ratio), E0h image inventory
 * (version major, minor, hot fix, build (2 bytes), flags: bit 0 valid, bit 1 active) and E1h ME
 * power state are this tool's layouts. Also the ME's own Get Device ID, Cold Reset, Get Self Test
 * Results and Get SEL Time, and the BMC's DCMI power and inlet temperature readings.
 */
public class IPMINM20Command extends IPMIDCMOEMCommand {

    public static class ImageInventory {
        private byte major;
        private byte minor;
        private byte hotFix;
        private int build;
        private byte flags;

        public String toString() {
            return "Version = " + major + "." + minor + "." + hotFix + "." + build + ((flags & 0x01) == 0 ? " (invalid)" : "")
                    + ((flags & 0x02) != 0 ? " (active)" : "");
        }
    }

    public IPMINM20Command(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public int getTotalPowerBudgetRequest(byte domainID) throws IPMIException {
        return ByteUtility.twoBytesToIntLSB(send(0xD1, domainID));
    }

    public void setTotalPowerBudgetRequest(byte domainID, int watts) throws IPMIException {
        // Sends the budget LS byte first, so 500 W goes as F4h 01h. Only the low 16 bits of watts
        // are sent.
        send(0xD0, domainID, (byte) watts, (byte) (watts >> 8));
    }

    public String getHostCPUData(byte cpu) throws IPMIException {
        byte[] d = send(0xD5, cpu);
        return "Processors = " + d[0] + ", cores = " + d[1] + ", P-States = " + d[2] + ", T-States = " + d[3]
                + ", max non-turbo ratio = " + d[4] + ", max turbo ratio = " + d[5];
    }

    /**
     * Image 0 the recovery image, 1 and 2 the operational ones.
     */
    public ImageInventory getImageInventory(byte image) throws IPMIException {
        byte[] d = send(0xE0, image);
        ImageInventory inventory = new ImageInventory();
        inventory.major = d[0];
        inventory.minor = d[1];
        inventory.hotFix = d[2];
        // The build is answer bytes 3 and 4, LS byte first, and the flags are byte 5, so the
        // answer needs at least six bytes.
        inventory.build = ByteUtility.twoBytesToIntLSB(part(d, 3, 2));
        inventory.flags = d[5];
        return inventory;
    }

    public byte[] getSelfTestResults() throws IPMIException {
        // Get Self Test Results is netFn 06h, command 04h.
        return request(0x06, 0x04);
    }

    public String selfTestResultToString(byte[] result) {
        SelfTestResultInfo info = SelfTestResultInfo.fromRaw(result);
        return info.getResultInfo() + "\n" + info.getDescriptionInfo();
    }

    public String getSELTime() throws IPMIException {
        // Get SEL Time is netFn 0Ah, command 48h. Its answer is four bytes.
        return ByteUtility.fourByteToDate(request(0x0A, 0x48));
    }

    public DeviceInfo getDeviceID() throws IPMIException {
        return DeviceInfo.fromRaw(request(0x06, 0x01));
    }

    public void coldReset() throws IPMIException {
        request(0x06, 0x02);
    }

    public void resetToDefault() throws IPMIException {
        send(0xDF, (byte) 0x02);
    }

    public void enterToUpdateMode() throws IPMIException {
        send(0xDF, (byte) 0x01);
    }

    /**
     * State 0 puts the ME to sleep until the host goes to S0.
     */
    public void setMEPowerState(byte state) throws IPMIException {
        send(0xE1, state);
    }

    /**
     * DCMI Get Temperature Reading (netFn 2Ch, 10h) of the inlet (entity 40h): the first
     * instance's degrees (bits 6-0, bit 7 the sign).
     */
    public int oemGetInletTemperature() throws IPMIException {
        // The request holds group extension DCh, sensor type 01h (inlet), entity 40h, instance 00h
        // and start instance 00h. Answer byte 3 is the first instance's temperature.
        byte t = request(0x2C, 0x10, (byte) 0xDC, (byte) 0x01, (byte) 0x40, (byte) 0x00, (byte) 0x00)[3];
        // The value is sign and magnitude, not two's complement: 85h gives -5 and 19h gives 25.
        return (t & 0x80) != 0 ? -(t & 0x7F) : t;
    }

    /**
     * DCMI Get Power Reading (netFn 2Ch, 02h), system power statistics: the current power (W).
     */
    public int oemGetPowerConsumption() throws IPMIException {
        // The request holds group extension DCh, mode 01h (system power statistics) and two zero
        // bytes. Answer bytes 1 and 2 hold the current power, LS byte first.
        return ByteUtility.twoBytesToIntLSB(part(request(0x2C, 0x02, (byte) 0xDC, (byte) 0x01, (byte) 0x00, (byte) 0x00), 1, 2));
    }
}
