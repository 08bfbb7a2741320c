package bmcsim;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the BMC stand-in: Master Write-Read (netFn 06h, 52h) over the board's private I2C bus 3
 * (bus ID byte 07h). On the server boards it holds two power supplies, each a PMBus device (B0h,
 * B2h) and a FRU EEPROM (A0h, A2h), and a battery backup module (A8h). An address without a
 * device answers 83h (NAK).
 */
public class I2c {
    interface Device {
        byte[] transfer(byte[] write, int readCount);
    }

    private final Map<Integer, Device> devices = new HashMap<>();
    private final byte[] bbp = {0, 100, 30, (byte) 0x38, 0x31, 12, 0, 30};

    I2c(BMC bmc) {
        bmc.register(0x06, 0x52, this::masterWriteRead);
        if (!BoardOem.serverBoard(bmc.board))
            return;
        Map<Integer, Integer> pmbus = new HashMap<>();
        pmbus.put(0x20, 0x17);
        pmbus.put(0x79, 0);
        pmbus.put(0x88, linear11(230, -1));
        pmbus.put(0x89, linear11(1.25, -4));
        pmbus.put(0x8B, 12 * 512);
        pmbus.put(0x8C, linear11(20.5, -2));
        pmbus.put(0x8D, linear11(31, 0));
        pmbus.put(0x8E, linear11(40, 0));
        pmbus.put(0x90, linear11(5400, 3));
        pmbus.put(0x96, linear11(246, 0));
        pmbus.put(0x97, linear11(287.5, -1));
        byte[] fru = fru();
        for (int module = 0; module < 2; module++) {
            devices.put(0x07B0 + 2 * module, (w, n) -> Arrays.copyOf(BMC.bytes(w.length == 0 ? 0 : pmbus.get(w[0] & 0xFF), 2), n));
            devices.put(0x07A0 + 2 * module, (w, n) -> Arrays.copyOfRange(fru, w.length == 0 ? 0 : w[0] & 0xFF, (w.length == 0 ? 0 : w[0] & 0xFF) + n));
        }
        devices.put(0x07A8, this::bbp);
    }

    private byte[] masterWriteRead(Request r) {
        Device device = devices.get((r.data[0] & 0xFF) << 8 | r.data[1] & 0xFF);
        if (device == null)
            return new byte[] {(byte) 0x83};
        return BMC.concat(new byte[] {0}, device.transfer(Arrays.copyOfRange(r.data, 3, r.data.length), r.data[2] & 0xFF));
    }

    /**
     * Register 00h: state (0 ready, 1 charging, 2 discharging), charge %, temperature C, voltage mV
     * (2 bytes), cycle count (2 bytes), days between automatic discharges. Writing 10h and the days
     * sets the automatic discharge; 11h 01h starts a discharge.
     */
    private byte[] bbp(byte[] write, int readCount) {
        if (write.length == 2 && write[0] == 0x10)
            bbp[7] = write[1];
        else if (write.length == 2 && write[0] == 0x11)
            bbp[0] = 2;
        return Arrays.copyOf(bbp, readCount);
    }

    private static int linear11(double value, int exponent) {
        return (int) Math.round(value / Math.pow(2, exponent)) & 0x7FF | (exponent & 0x1F) << 11;
    }

    /**
     * A FRU image with the common header and a product info area.
     */
    private static byte[] fru() {
        byte[] area = BMC.concat(new byte[] {1, 0, 0}, field("SIMPOWER"), field("PWS-SIM-500"), field("PWS-500-1R"),
                field("1.2"), field("P5000001"), field(""), field(""), new byte[] {(byte) 0xC1});
        area = Arrays.copyOf(area, (area.length / 8 + 1) * 8);
        area[1] = (byte) (area.length / 8);
        area[area.length - 1] = checksum(area);
        byte[] header = {1, 0, 0, 0, 1, 0, 0, 0};
        header[7] = checksum(header);
        return Arrays.copyOf(BMC.concat(header, area), 256);
    }

    private static byte[] field(String text) {
        return BMC.concat(new byte[] {(byte) (0xC0 | text.length())}, text.getBytes());
    }

    private static byte checksum(byte[] b) {
        int sum = 0;
        for (byte x : b)
            sum += x;
        return (byte) -sum;
    }
}
