package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;

/**
 * The power supplies and battery backup modules on the board's I2C bus, read and written with
 * Master Write-Read (netFn 06h, 52h; IPMI v2.0 section 22.11): the PMBus device of each power
 * supply, its FRU EEPROM, and the battery backup modules (BBP). The bus ID byte is the channel
 * (bits 7-4), the bus (bits 3-1) and 1 for a private bus (bit 0); a bus ID of 0 means none was
 * found. Modules are numbered from 1 by their place in the address tables.
 */
public class IPMII2CPMBusCommand extends IPMICommand {
    /**
     * A module's number is its position in its table plus one: B2h is module 2 and A4h is FRU
     * module 3 (see module()).
     */
    private static final int[] slaveAddrs = {0xB0, 0xB2, 0xB4, 0xB6};
    private static final int[] slaveAddrsFRU = {0xA0, 0xA2, 0xA4, 0xA6};
    public static final int[] slaveAddrsFRUBBP = {0xA8, 0xAA, 0xAC, 0xAE};
    private static final String FORMAT = " %-20s | %-20s\n";

    private byte busID;
    private byte slaveAddr;
    private byte slaveAddrFRU;
    private byte slaveAddrFRUBBP;
    private byte[] availableSlaveAddrs;
    private byte[] availableSlaveAddrsFRU;
    private byte[] availableSlaveAddrsFRUBBP;

    public IPMII2CPMBusCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public byte getBusID() {
        return busID;
    }

    public void setBusID(byte busID) {
        this.busID = busID;
    }

    /**
     * The first private bus of channel 0 on which a device of the tables answers; 0 if none.
     */
    public void detectBusID() {
        // Only odd bus IDs are tried. Bit 0 set marks a private bus, bits 3-1 run over buses 0 to
        // 7, and bits 7-4 stay 0 for channel 0. The loop stops at the first bus where any table
        // answers.
        busID = 0;
        for (int bus = 1; bus < 16 && busID == 0; bus += 2)
            if (detect((byte) bus, slaveAddrs) != null || detect((byte) bus, slaveAddrsFRU) != null
                    || detect((byte) bus, slaveAddrsFRUBBP) != null)
                busID = (byte) bus;
    }

    /**
     * Uses the busID already in place from detectBusID or setBusID. The list is left null when no
     * address answers.
     */
    public void detectSlaveAddress() {
        availableSlaveAddrs = detect(busID, slaveAddrs);
    }

    public void detectSlaveAddressFRU() {
        availableSlaveAddrsFRU = detect(busID, slaveAddrsFRU);
    }

    public void detectSlaveAddressFRUBBP() {
        availableSlaveAddrsFRUBBP = detect(busID, slaveAddrsFRUBBP);
    }

    public byte[] getAvailableSlaveAddrs() {
        return availableSlaveAddrs;
    }

    public byte[] getAvailableSlaveAddrsFRU() {
        return availableSlaveAddrsFRU;
    }

    public byte[] getAvailableSlaveAddrsFRUBBP() {
        return availableSlaveAddrsFRUBBP;
    }

    public void setSlaveAddr(byte slaveAddr) {
        this.slaveAddr = slaveAddr;
    }

    public void setSlaveAddrFRU(byte slaveAddrFRU) {
        this.slaveAddrFRU = slaveAddrFRU;
    }

    public void setSlaveAddrFRUBBP(byte slaveAddrFRUBBP) {
        this.slaveAddrFRUBBP = slaveAddrFRUBBP;
    }

    public int getModule(byte slaveAddr) {
        return module(slaveAddrs, slaveAddr);
    }

    public int getModuleByFRU(byte slaveAddr) {
        return module(slaveAddrsFRU, slaveAddr);
    }

    public int getModuleByFRUBBP(byte slaveAddr) {
        return module(slaveAddrsFRUBBP, slaveAddr);
    }

    /**
     * The PMBus readings of the power supply at the slave address set.
     */
    public PMBusHealth getAll() throws IPMIException {
        PMBusHealth health = new PMBusHealth();
        health.statusWord = readWord(0x79);
        // VOUT_MODE (20h): its low five bits are the two's complement exponent for READ_VOUT
        // (8Bh). Bits 7-5 are not looked at.
        int voutMode = masterWriteRead(busID, slaveAddr, 1, (byte) 0x20)[0];
        // Shifting left 3 in a byte and then right 3 sign-extends bits 4-0. 1Ah becomes -6, so a
        // reading of 3000 gives 3000 * 2^-6 = 46.875 V.
        health.voltageOut = readWord(0x8B) * Math.pow(2, (byte) (voutMode << 3) >> 3);
        health.voltageIn = PMBusHealth.linear11(readWord(0x88));
        health.currentIn = PMBusHealth.linear11(readWord(0x89));
        health.currentOut = PMBusHealth.linear11(readWord(0x8C));
        health.temperature1 = PMBusHealth.linear11(readWord(0x8D));
        health.temperature2 = PMBusHealth.linear11(readWord(0x8E));
        health.fan1 = PMBusHealth.linear11(readWord(0x90));
        health.powerOut = PMBusHealth.linear11(readWord(0x96));
        health.powerIn = PMBusHealth.linear11(readWord(0x97));
        return health;
    }

    /**
     * The product info area of the FRU EEPROM at the FRU slave address set.
     */
    public FRUHealth getAllFRU() throws IPMIException {
        FRUHealth health = new FRUHealth();
        // Byte 4 of the FRU common header is the product info area offset in 8-byte units. 0 means
        // there is no area, and every field stays null.
        int offset = (masterWriteRead(busID, slaveAddrFRU, 8, (byte) 0)[4] & 0xFF) * 8;
        if (offset == 0)
            return health;
        // Byte 1 of the area is its length in 8-byte units: 3 means 24 bytes.
        int length = (masterWriteRead(busID, slaveAddrFRU, 2, (byte) offset)[1] & 0xFF) * 8;
        byte[] area = masterWriteRead(busID, slaveAddrFRU, length, (byte) offset);
        String[] fields = new String[5];
        // Fields start after the format version, length and language bytes. Each one has a
        // type/length byte whose low six bits give its byte count, and C1h ends the list. At most
        // five fields are read, in the order assigned below; fields not reached stay null.
        for (int i = 0, index = 3; i < fields.length && index < area.length && area[index] != (byte) 0xC1; i++) {
            int n = area[index] & 0x3F;
            // Decoded with the platform default charset. A count that runs past the end of the
            // area throws.
            fields[i] = new String(area, index + 1, n).trim();
            index += n + 1;
        }
        health.manufacturer = fields[0];
        health.name = fields[1];
        health.partNumber = fields[2];
        health.version = fields[3];
        health.serialNumber = fields[4];
        return health;
    }

    /**
     * The state of the battery backup module at the BBP slave address set: register 00h, 8 bytes.
     */
    public BBPHealth getAllBBP() throws IPMIException {
        byte[] b = masterWriteRead(busID, slaveAddrFRUBBP, 8, (byte) 0);
        BBPHealth health = new BBPHealth();
        health.state = b[0];
        health.charge = b[1] & 0xFF;
        // State and temperature keep their sign. The other bytes are read unsigned.
        health.temperature = b[2];
        // Millivolts, low byte first: E8h 2Fh is 12264 mV, which is 12.264 V.
        health.voltage = ((b[3] & 0xFF) | (b[4] & 0xFF) << 8) / 1000.0;
        health.cycleCount = (b[5] & 0xFF) | (b[6] & 0xFF) << 8;
        health.autoDischargeDays = b[7] & 0xFF;
        return health;
    }

    /**
     * Register 10h: the days between automatic discharges.
     */
    public void setAutoDischargeCommand(byte day) throws IPMIException {
        // A read count of 0 makes this a pure write of register and value.
        masterWriteRead(busID, slaveAddrFRUBBP, 0, (byte) 0x10, day);
    }

    /**
     * Register 11h, 01h: a discharge now.
     */
    public void setUserDischargeCommand() throws IPMIException {
        masterWriteRead(busID, slaveAddrFRUBBP, 0, (byte) 0x11, (byte) 1);
    }

    /**
     * Gives 1 to table.length, or 0 for an address not in the table. The byte is compared unsigned
     * so that B0h matches.
     */
    private static int module(int[] table, byte slaveAddr) {
        for (int i = 0; i < table.length; i++)
            if (table[i] == (slaveAddr & 0xFF))
                return i + 1;
        return 0;
    }

    /**
     * The addresses of the table that answer a one-byte read on the bus; null if none.
     */
    private byte[] detect(byte bus, int[] table) {
        ByteArrayOutputStream found = new ByteArrayOutputStream();
        for (int address : table) {
            try {
                // Any failure, whether no answer or a nonzero completion code, counts as no device
                // at that address.
                masterWriteRead(bus, (byte) address, 1);
                found.write(address);
            } catch (IPMIException ex) {
            }
        }
        return found.size() == 0 ? null : found.toByteArray();
    }

    private int readWord(int command) throws IPMIException {
        byte[] b = masterWriteRead(busID, slaveAddr, 2, (byte) command);
        // PMBus words come low byte first: 34h 12h is 1234h.
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
    }

    private byte[] masterWriteRead(byte bus, byte address, int readCount, byte... write) throws IPMIException {
        // Request layout: bus ID, slave address, read count, then the bytes to write.
        byte[] data = new byte[write.length + 3];
        data[0] = bus;
        data[1] = address;
        data[2] = (byte) readCount;
        System.arraycopy(write, 0, data, 3, write.length);
        IPMIMessage ipmiMessage = new IPMIMessage();
        // netFn 06h moved into the upper six bits, LUN 0.
        ipmiMessage.setCommandAndData((byte) (0x06 << 2), (byte) 0x52, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null)
            throw new IPMIException(resMessage, "No answer from the BMC");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }

    private static String header() {
        return String.format(FORMAT, "Field", "Value") + String.format(FORMAT, "-----", "-----");
    }

    /**
     * PMBus readings; all but the output voltage come in the LINEAR11 format.
     */
    public static class PMBusHealth {
        int statusWord;
        double voltageIn, currentIn, voltageOut, currentOut, temperature1, temperature2, fan1, powerIn, powerOut;

        /**
         * Bits 15-11 the exponent, bits 10-0 the mantissa, both two's complement.
         */
        static double linear11(int word) {
            // (short) (word << 5) >> 5 sign-extends the 11-bit mantissa, and (short) word >> 11
            // sign-extends the 5-bit exponent. F0C8h is mantissa 200 and exponent -2, giving 200 *
            // 2^-2 = 50.
            return ((short) (word << 5) >> 5) * Math.pow(2, (short) word >> 11);
        }

        public String toFormatedHeader() {
            return header();
        }

        public String toFormatedString() {
            return String.format(FORMAT, "Status Word", String.format("%04Xh", statusWord))
                    + String.format(FORMAT, "Input Voltage", String.format("%.2f V", voltageIn))
                    + String.format(FORMAT, "Input Current", String.format("%.2f A", currentIn))
                    + String.format(FORMAT, "Input Power", String.format("%.1f W", powerIn))
                    + String.format(FORMAT, "Output Voltage", String.format("%.2f V", voltageOut))
                    + String.format(FORMAT, "Output Current", String.format("%.2f A", currentOut))
                    + String.format(FORMAT, "Output Power", String.format("%.1f W", powerOut))
                    + String.format(FORMAT, "Temperature 1", String.format("%.0f C", temperature1))
                    + String.format(FORMAT, "Temperature 2", String.format("%.0f C", temperature2))
                    + String.format(FORMAT, "Fan 1", String.format("%.0f RPM", fan1));
        }
    }

    /**
     * The product info of a power supply's FRU.
     */
    public static class FRUHealth {
        String manufacturer, name, partNumber, version, serialNumber;

        public String toFormatedHeader() {
            return header();
        }

        public String toFormatedString() {
            return String.format(FORMAT, "Manufacturer", manufacturer) + String.format(FORMAT, "Name", name)
                    + String.format(FORMAT, "Part Number", partNumber) + String.format(FORMAT, "Version", version)
                    + String.format(FORMAT, "Serial Number", serialNumber);
        }
    }

    /**
     * The state of a battery backup module.
     */
    public static class BBPHealth {
        private static final String[] STATES = {"Ready", "Charging", "Discharging"};
        byte state;
        int charge, temperature, cycleCount, autoDischargeDays;
        double voltage;

        public String toFormatedHeader() {
            return header();
        }

        public String toFormatedString() {
            // States 0 to 2 have names. Any other value, negative ones included, shows as Fault.
            return String.format(FORMAT, "State", state >= 0 && state < STATES.length ? STATES[state] : "Fault")
                    + String.format(FORMAT, "Charge", charge + " %")
                    + String.format(FORMAT, "Temperature", temperature + " C")
                    + String.format(FORMAT, "Voltage", String.format("%.3f V", voltage))
                    + String.format(FORMAT, "Cycle Count", cycleCount)
                    + String.format(FORMAT, "Auto Discharge", "every " + autoDischargeDays + " days");
        }
    }
}
