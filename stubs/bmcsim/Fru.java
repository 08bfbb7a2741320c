package bmcsim;

import java.util.Arrays;

/**
 * Part of the BMC stand-in: FRU device 0 (netFn 0Ah): Get FRU Inventory Area Info, Read FRU Data
 * and Write FRU Data over a 512-byte area; and the OEM FRU lock (netFn 30h, 06h, data 01h lock,
 * 00h unlock): writes are refused with D5h while locked, as the area is at the start. The image
 * has a chassis, a board and a product area; the board serial number is 6-bit packed ASCII.
 */
public class Fru {
    private final byte[] area = new byte[512];
    private boolean locked = true;

    Fru(BMC bmc) {
        byte[] chassis = area(new byte[] {1, 0, 0x17}, text("CSE-SIM"), text("C0001"));
        byte[] board = area(new byte[] {1, 0, 0, 0x60, 0x5B, 0x75}, text("BMCSim"), text("SIM-" + bmc.board),
                sixBit("BS123456"), text("BP-0001"), text(""));
        byte[] product = area(new byte[] {1, 0, 0}, text("BMCSim"), text("SIM Server"), text("SYS-0001"), text("1.0"),
                text("PS5678"), text(""), text(""));
        byte[] header = {1, 0, 1, (byte) (1 + chassis.length / 8), (byte) (1 + (chassis.length + board.length) / 8), 0, 0, 0};
        byte[] image = BMC.concat(header, chassis, board, product);
        image[7] = checksum(header);
        System.arraycopy(image, 0, area, 0, image.length);
        bmc.register(0x0A, 0x10, r -> r.data[0] != 0 ? new byte[] {(byte) 0xCB}
                : BMC.concat(new byte[] {0}, BMC.bytes(area.length, 2), new byte[] {0}));
        bmc.register(0x0A, 0x11, r -> {
            int offset = BMC.number(r.data, 1, 2);
            byte[] part = Arrays.copyOfRange(area, offset, Math.min(area.length, offset + (r.data[3] & 0xFF)));
            return BMC.concat(new byte[] {0, (byte) part.length}, part);
        });
        bmc.register(0x0A, 0x12, r -> {
            if (locked)
                return new byte[] {(byte) 0xD5};
            System.arraycopy(r.data, 3, area, BMC.number(r.data, 1, 2), r.data.length - 3);
            return new byte[] {0, (byte) (r.data.length - 3)};
        });
        bmc.register(0x30, 0x06, r -> {
            locked = r.data[0] != 0;
            return new byte[] {0};
        });
    }

    private static byte[] text(String value) {
        return BMC.concat(new byte[] {(byte) (0xC0 | value.length())}, value.getBytes());
    }

    private static byte[] sixBit(String value) {
        byte[] packed = new byte[(value.length() * 6 + 7) / 8];
        for (int i = 0; i < value.length(); i++) {
            int bits = (value.charAt(i) - 0x20) << (i * 6 % 8);
            packed[i * 6 / 8] |= bits;
            if (i * 6 / 8 + 1 < packed.length)
                packed[i * 6 / 8 + 1] |= bits >> 8;
        }
        return BMC.concat(new byte[] {(byte) (0x80 | packed.length)}, packed);
    }

    /**
     * An info area: its fixed bytes, fields and end mark, padded to 8 bytes, length and checksum.
     */
    private static byte[] area(byte[] fixed, byte[]... fields) {
        byte[] raw = BMC.concat(fixed, BMC.concat(fields), new byte[] {(byte) 0xC1});
        raw = Arrays.copyOf(raw, (raw.length + 8) / 8 * 8);
        raw[1] = (byte) (raw.length / 8);
        raw[raw.length - 1] = checksum(raw);
        return raw;
    }

    private static byte checksum(byte[] raw) {
        int sum = 0;
        for (int i = 0; i < raw.length - 1; i++)
            sum += raw[i];
        return (byte) -sum;
    }
}
