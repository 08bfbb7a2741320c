package bmcsim;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Part of the BMC stand-in: firmware, BIOS and file transfers over IPMI. Every transfer opens
 * with its size, then takes the offset (4 bytes, LS byte first) and a chunk per request and is
 * checked against the CRC-32 the tool sends (CCh when it differs). Writing to a flash ends at
 * once (100 %).
 * <ul>
 * <li>netFn 3Ch, the chassis manager's and SIM's firmware: 11h open (size), 12h data, 13h flash
 * (CRC-32), 14h percent written.</li>
 * <li>netFn 32h, the AMI BMC's firmware: B0h open (preserve configuration, size), B1h data, B2h
 * CRC-32 of the image received, B3h flash, B4h percent written.</li>
 * <li>netFn 3Ah, the BIOS of the X9 boards (ATEN, ATENAspeed, AMIX9, AMIAspeed; C1h on the
 * others): 01h support (BIOS update, several sessions), 02h product key activated: always no,
 * 03h set product key: always refused, 04h BIOS information block, 05h version of the running
 * BIOS, 06h open (options, reboot, check board ID, size, model name), 07h data, 08h flash
 * (CRC-32; CCh also when the board ID is checked and is not the product ID), 09h percent written.</li>
 * <li>netFn 3Eh, files by type: 01h open to write (type, size, options), 02h data, 03h close
 * (CRC-32), 04h open to read (type; size and CRC-32; CBh when there is none), 05h read (offset,
 * length).</li>
 * </ul>
 */
public class Flash {
    private static final byte[] OK = {0};
    /** The image flashed last by IPMI. */
    public byte[] firmware;
    /** The BIOS information block (64 bytes) of the BIOS in the ROM. */
    private byte[] biosInfo;
    private final Map<Integer, byte[]> files = new HashMap<>();
    private byte[] upload;
    private int uploadType;
    private byte[] biosOpen;
    private byte[] reading;

    Flash(BMC bmc) {
        biosInfo = Arrays.copyOf(BMC.concat("$BIOSINF".getBytes(), bmc.productID, Arrays.copyOf("SIM-X9".getBytes(), 16),
                Arrays.copyOf("1.0a".getBytes(), 16), "01/02/2013".getBytes()), 64);
        files.put(1, "[BMC]\nHostName=bmcsim\n".getBytes());
        files.put(5, "[Settings]\nFanMode=1\n".getBytes());
        files.put(0x10, "[BIOS]\nBootMode=UEFI\n".getBytes());
        bmc.register(0x3C, 0x11, r -> open(BMC.number(r.data, 0, 4)));
        bmc.register(0x3C, 0x12, this::write);
        bmc.register(0x3C, 0x13, r -> keep(r, () -> firmware = upload));
        bmc.register(0x3C, 0x14, r -> new byte[] {0, 100});
        bmc.register(0x32, 0xB0, r -> open(BMC.number(r.data, 1, 4)));
        bmc.register(0x32, 0xB1, this::write);
        bmc.register(0x32, 0xB2, r -> BMC.concat(OK, BMC.bytes(crc(upload), 4)));
        bmc.register(0x32, 0xB3, r -> {
            firmware = upload;
            return OK;
        });
        bmc.register(0x32, 0xB4, r -> new byte[] {0, 100});
        if (Arrays.asList("ATEN", "ATENAspeed", "AMIX9", "AMIAspeed").contains(bmc.board)) {
            bmc.register(0x3A, 0x01, r -> new byte[] {0, 0x03});
            bmc.register(0x3A, 0x02, r -> new byte[] {0, 0});
            bmc.register(0x3A, 0x03, r -> new byte[] {0, 0});
            bmc.register(0x3A, 0x04, r -> BMC.concat(OK, biosInfo));
            bmc.register(0x3A, 0x05, r -> BMC.concat(OK, Arrays.copyOfRange(biosInfo, 26, 42)));
            bmc.register(0x3A, 0x06, r -> {
                biosOpen = r.data;
                return open(BMC.number(r.data, 3, 4));
            });
            bmc.register(0x3A, 0x07, this::write);
            bmc.register(0x3A, 0x08, r -> flashBIOS(r, bmc.productID));
            bmc.register(0x3A, 0x09, r -> new byte[] {0, 100});
        }
        bmc.register(0x3E, 0x01, r -> {
            uploadType = r.data[0];
            return open(BMC.number(r.data, 1, 4));
        });
        bmc.register(0x3E, 0x02, this::write);
        bmc.register(0x3E, 0x03, r -> keep(r, () -> files.put(uploadType, upload)));
        bmc.register(0x3E, 0x04, r -> {
            reading = files.get((int) r.data[0]);
            return reading == null ? new byte[] {(byte) 0xCB}
                    : BMC.concat(OK, BMC.bytes(reading.length, 4), BMC.bytes(crc(reading), 4));
        });
        bmc.register(0x3E, 0x05, r -> {
            int offset = BMC.number(r.data, 0, 4);
            return BMC.concat(OK, Arrays.copyOfRange(reading, offset, offset + (r.data[4] & 0xFF)));
        });
    }

    private byte[] open(int size) {
        upload = new byte[size];
        return OK;
    }

    private byte[] write(Request r) {
        System.arraycopy(r.data, 4, upload, BMC.number(r.data, 0, 4), r.data.length - 4);
        return OK;
    }

    /**
     * Checks the upload against the request's CRC-32 and then keeps it.
     */
    private byte[] keep(Request r, Runnable action) {
        if (crc(upload) != BMC.number(r.data, 0, 4))
            return new byte[] {(byte) 0xCC};
        action.run();
        return OK;
    }

    private byte[] flashBIOS(Request r, byte[] boardID) {
        int at = upload.length - 0x10000;
        if (crc(upload) != BMC.number(r.data, 0, 4) || at < 0
                || biosOpen[2] == 1 && (upload[at + 8] != boardID[0] || upload[at + 9] != boardID[1]))
            return new byte[] {(byte) 0xCC};
        biosInfo = Arrays.copyOfRange(upload, at, at + 64);
        if (biosOpen.length > 7)
            System.arraycopy(Arrays.copyOf(Arrays.copyOfRange(biosOpen, 7, biosOpen.length), 16), 0, biosInfo, 10, 16);
        return OK;
    }

    private static int crc(byte[] b) {
        CRC32 crc = new CRC32();
        crc.update(b);
        return (int) crc.getValue();
    }
}
