package bmcsim;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the BMC stand-in: the board's OEM functions (netFn 30h) as IPMIOEMCommand and
 * IPMIHDDOEMCommand send them: 90h UID LED, 91h fan speed mode, 92h board ID, 93h system MAC
 * address, 94h clear chassis intrusion, 95h configuration backup and restore, 96h disks. Only the
 * server boards (ATEN, AMI and blade node families) have them.
 */
public class BoardOem {
    private static final byte[] KEY = "bmcsim-config-k1".getBytes();
    private boolean uidOn;
    private int fanMode = 2;
    private static final int FAN_MODES = 0x07;
    private byte[] backup = new byte[0];
    private final ByteArrayOutputStream restore = new ByteArrayOutputStream();
    private final BMC bmc;

    BoardOem(BMC bmc) {
        this.bmc = bmc;
        if (!serverBoard(bmc.board))
            return;
        bmc.register(0x30, 0x90, this::uid);
        bmc.register(0x30, 0x91, this::fanMode);
        bmc.register(0x30, 0x92, r -> {
            if (r.data[0] == 1)
                System.arraycopy(r.data, 1, bmc.productID, 0, 2);
            return BMC.concat(new byte[] {0}, r.data[0] == 1 ? new byte[0] : bmc.productID);
        });
        // The MAC address here is built from the IP address, while a real board reports its own
        // hardware address.
        bmc.register(0x30, 0x93, r -> BMC.concat(new byte[] {0, 0x02, 0x00}, bmc.ip));
        // Clearing intrusion only answers success, as this stub keeps no intrusion state.
        bmc.register(0x30, 0x94, r -> new byte[] {0});
        bmc.register(0x30, 0x95, this::configuration);
        bmc.register(0x30, 0x96, this::disk);
    }

    static boolean serverBoard(String board) {
        return board.startsWith("ATEN") || board.startsWith("AMI") || board.equals("MicroBladeNode");
    }

    private byte[] uid(Request r) {
        if (r.data[0] != 0)
            uidOn = r.data[0] == 1;
        return new byte[] {0, (byte) (uidOn ? 1 : 0)};
    }

    private byte[] fanMode(Request r) {
        if (r.data[0] == 1) {
            if ((FAN_MODES >> r.data[1] & 1) == 0)
                return new byte[] {(byte) 0xCC};
            fanMode = r.data[1];
        }
        return new byte[] {0, (byte) (r.data[0] == 2 ? FAN_MODES : fanMode)};
    }

    /**
     * The configuration file is text: a comment line, then the fan mode, UID LED state and board
     * ID, AES-encrypted on request.
     */
    private byte[] configuration(Request r) {
        switch (r.data[0]) {
        case 0:
            return new byte[] {0, 1};
        case 1:
            backup = String.format("# BMC configuration, %s board at %s\nFanMode=%d\nUID=%d\nBoardID=%02X%02X\n", bmc.board,
                    bmc.address, fanMode, uidOn ? 1 : 0, bmc.productID[1], bmc.productID[0]).getBytes();
            if (r.data[1] == 1)
                backup = crypt(Cipher.ENCRYPT_MODE, backup);
            return BMC.concat(new byte[] {0}, BMC.bytes(backup.length, 2));
        case 2:
            int offset = BMC.number(r.data, 1, 2);
            return BMC.concat(new byte[] {0}, Arrays.copyOfRange(backup, offset, offset + (r.data[3] & 0xFF)));
        case 3:
            if (BMC.number(r.data, 1, 2) == 0)
                restore.reset();
            restore.write(r.data, 3, r.data.length - 3);
            return new byte[] {0};
        case 4:
            if (r.data[2] != 0 && r.data[2] != 1)
                return new byte[] {(byte) 0xCC};
            byte[] file = r.data[1] == 1 ? crypt(Cipher.DECRYPT_MODE, restore.toByteArray()) : restore.toByteArray();
            boolean valid = false;
            for (String line : new String(file).split("\n")) {
                if (line.startsWith("FanMode="))
                    fanMode = Integer.parseInt(line.substring(8));
                else if (line.startsWith("UID="))
                    uidOn = line.endsWith("1");
                else if (line.startsWith("BoardID="))
                    System.arraycopy(BMC.bytes(Integer.parseInt(line.substring(8), 16), 2), 0, bmc.productID, 0, 2);
                else
                    continue;
                valid = true;
            }
            return new byte[] {(byte) (valid ? 0 : 0xCC)};
        default:
            return new byte[] {(byte) 0xCC};
        }
    }

    private static byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * 00h: the map of the disks present (bit n for disk n); 01h and the index: the disk's 80-byte
     * record (vendor, model, revision, four error counters, state, link speed, size in sectors,
     * temperature, enclosure). Disks 0 and 1 are present.
     */
    private byte[] disk(Request r) {
        // The disk map and disk records are fixed in this stub.
        if (r.data[0] == 0)
            return new byte[] {0, 0x03, 0, 0, 0, 0, 0, 0, 0};
        if (r.data[1] < 0 || r.data[1] > 1)
            return new byte[] {(byte) 0xCB};
        byte[] record = new byte[80];
        byte[] text = String.format("SIMDISK SIM-SSD-%d00     1.0 ", 4 + r.data[1]).getBytes();
        System.arraycopy(text, 0, record, 0, 28);
        record[44] = 24;
        record[46] = 3;
        System.arraycopy(BMC.bytes(937703088 + r.data[1], 4), 0, record, 47, 4);
        record[55] = 35;
        record[56] = 1;
        return BMC.concat(new byte[] {0}, record);
    }
}
