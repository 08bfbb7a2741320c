package bmcsim;

import java.io.IOException;
import java.util.Arrays;

/**
 * Part of the BMC stand-in, in chassis-manager mode: the blade chassis a CMM manages. Four blade
 * slots (byte 8 of the GUID): blades 1 and 2 with their BMCs (stand-in BMCs of the SIMBL family,
 * bridged on channels 1 and 2, listening on the LAN at the CMM's address plus 1 and plus 2 where
 * those are free), slot 3 empty, blade 4 without a BMC; blade 2's CPU1 runs too hot. Two CMMs
 * (this one the master), power supplies 1 to 3 of 4, gigabit switch 1 of 2, InfiniBand bay 1 an
 * InfiniBand switch and bay 2 a 10G switch (flag 02h in its InfiniBand record). It answers the
 * OEM commands of the tool's IPMICMMOEMCommand (netFn 30h, 80h to 8Ah) with the records the
 * tool's blade entities decode.
 */
public class BladeChassis {
    private static final int SLOTS = 4;
    /**
     * Blade sensor readings stay fixed in this stub, except one raised value on blade 2; real
     * blades report live readings.
     */
    private static final byte[] B9DRG_SENSORS = {1, 1, 45, 47, 30, 32, 50, 62, 62, 94, 94, 69, 69, 94, 69, 69, 78, 114,
        63, 0, 0, 0, 0, 35, 35, 35, 35, 0, 0, 0, 35, 35, 35, 35, 85, 85, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] B7DBE_SENSORS = {1, 1, 40, (byte) 0x81, 0, 0, 28, 75, 0, 75, 94, 113, 69, 78, 78, 114,
        63, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Gigabit switch settings, by the parameter numbers of the get and set commands. */
    private static final int GB_IP = 3, GB_TIME = 8, GB_RESTART = 9, GB_RESET_TO_DEFAULT = 10, GB_COMMIT = 11;

    private final BMC bmc;
    private final boolean[] bladePresent = {true, true, false, true};
    private final BMC[] bladeBMCs = new BMC[SLOTS];
    private final byte[] mbModel = {0x15, 0x15, 0, 0x00};
    private final boolean[] bladePower = {true, true, false, false};
    private final String[] bladeNames = {"web1", "web2", "", ""};
    private final boolean[] psPresent = {true, true, true, false};
    private final boolean[] psPower = {true, true, true, false};
    private final byte[] fanMode = new byte[4];
    private final boolean[] gbPresent = {true, false};
    private final boolean[] gbPower = {true, false};
    private final byte[][][] gbSettings = new byte[2][][];
    private final long[] gbTimeOffset = new long[2];
    private final boolean[] bayPower = {true, true};

    BladeChassis(BMC bmc) {
        this.bmc = bmc;
        if (!bmc.cmm)
            return;
        bmc.guid[8] = SLOTS;
        for (int slot = 1; slot <= 2; slot++) {
            String address = bmc.ip[0] + "." + bmc.ip[1] + "." + bmc.ip[2] + "." + (bmc.ip[3] + slot);
            try {
                bladeBMCs[slot - 1] = BMCSimulator.start(address, "SIMBL", false);
            } catch (IOException ex) {
                bladeBMCs[slot - 1] = new BMC(address, "SIMBL", false);
            }
            bmc.addBridgeTarget(slot, 0x20, bladeBMCs[slot - 1]);
        }
        for (int i = 0; i < 2; i++)
            gbSettings[i] = defaults(i);
        bmc.register(0x30, 0x80, r -> new byte[] {0, SLOTS, 2, 4, 2, 2, 0x01});
        bmc.register(0x30, 0x81, r -> BMC.concat(new byte[] {0}, record(r.data[0], (r.data[1] & 0xFF) - 1)));
        bmc.register(0x30, 0x82, this::modulePower);
        bmc.register(0x30, 0x83, this::burst);
        bmc.register(0x30, 0x84, this::bladeName);
        bmc.register(0x30, 0x85, r -> bladePresent[r.data[0] - 1]
                ? BMC.concat(new byte[] {0, 2, 0x28, 0x0A, 64, 0, 8}, "1.0c".getBytes()) : new byte[] {(byte) 0xCB});
        bmc.register(0x30, 0x86, r -> new byte[] {0, bmc.ip[0], bmc.ip[1], bmc.ip[2], (byte) (bmc.ip[3] + 100)});
        bmc.register(0x30, 0x87, r -> new byte[] {0});
        bmc.register(0x30, 0x88, this::getGB);
        bmc.register(0x30, 0x89, this::setGB);
        bmc.register(0x30, 0x8A, this::fan);
    }

    private byte[][] defaults(int i) {
        byte[][] settings = new byte[8][];
        settings[0] = new byte[] {1};
        settings[1] = new byte[] {1};
        settings[2] = new byte[] {bmc.ip[0], bmc.ip[1], bmc.ip[2], (byte) (bmc.ip[3] + 10 + i)};
        settings[3] = new byte[] {(byte) 255, (byte) 255, (byte) 255, 0};
        settings[4] = new byte[] {bmc.ip[0], bmc.ip[1], bmc.ip[2], (byte) 254};
        settings[5] = "ADMIN".getBytes();
        settings[6] = "ADMIN".getBytes();
        return settings;
    }

    /**
     * The record of module i (from 0) of the type, as IPMICMMOEMCommand.MODULE_ numbers them.
     */
    private byte[] record(int type, int i) {
        switch (type) {
            case 0:
                if (!bladePresent[i])
                    return new byte[18];
                return new byte[] {(byte) ((bladeBMCs[i] == null ? 0x01 : 0) | (bladePower[i] ? 0x0A : 0)),
                    (byte) (i == 1 ? 0x20 : 0), 0, 1, (byte) (i == 0 ? 1 : 0), 0, (byte) (bladePower[i] ? 0x10 : 0), 1,
                    (byte) (i + 1), 0, (byte) (bladePower[i] ? 1 : 0), 0, 0, 0, 0, 0, 0, mbModel[i]};
            case 1:
                return BMC.concat(bladeBMCs[i] == null ? new byte[4] : bladeBMCs[i].ip, new byte[3],
                        Arrays.copyOf(bladeNames[i].getBytes(), 21));
            case 2:
                return new byte[] {1, (byte) i, 0, (byte) (i + 1), 0, 0, 0, 0, 0, 0, 0};
            case 3:
                byte[] sensors = (mbModel[i] == 0x15 ? B9DRG_SENSORS : B7DBE_SENSORS).clone();
                sensors[2] = (i == 1 ? 90 : sensors[2]);
                return sensors;
            case 4:
                return new byte[] {(byte) (psPresent[i] ? 1 : 0), (byte) (psPower[i] ? 1 : 0), 0, 35, 60, 50,
                    (byte) (psPower[i] ? 0x58 : 0), (byte) (psPower[i] ? 0x02 : 0)};
            case 5:
                return BMC.concat(new byte[] {(byte) (gbPresent[i] ? 1 : 0), (byte) (gbPower[i] ? 1 : 0), 0, 40},
                        gbSettings[i][GB_IP - 1]);
            case 6:
                return i == 1 ? new byte[] {1, 1, (byte) (bayPower[i] ? 1 : 0), 0, 50} : new byte[5];
            case 7:
                return new byte[] {1, (byte) (2 * i), 1, (byte) (bayPower[i] ? 1 : 0), (byte) (45 + 5 * i), 0, 0, 0};
            default:
                return new byte[4];
        }
    }

    /**
     * Power supply (type 4), gigabit switch (5) or InfiniBand bay (7), its index, 0 off, 1 on or
     * 2 reset.
     */
    private byte[] modulePower(Request r) {
        int i = r.data[1] - 1;
        boolean[] present = r.data[0] == 4 ? psPresent : r.data[0] == 5 ? gbPresent : new boolean[] {true, true};
        boolean[] power = r.data[0] == 4 ? psPower : r.data[0] == 5 ? gbPower : bayPower;
        if (!present[i])
            return new byte[] {(byte) 0xCB};
        // A reset (2) changes nothing here, whereas a real chassis resets the module.
        if (r.data[2] != 2)
            power[i] = r.data[2] == 1;
        return new byte[] {0};
    }

    /**
     * Down, up, reset or soft shutdown of the blades listed (FFh: every blade); the blades' BMCs
     * follow.
     */
    private byte[] burst(Request r) {
        for (int i = 0; i < SLOTS; i++) {
            boolean listed = false;
            for (int j = 1; j < r.data.length; j++)
                listed |= (r.data[j] & 0xFF) == 0xFF || r.data[j] == i + 1;
            if (listed && bladePresent[i] && r.data[0] != 2) {
                bladePower[i] = r.data[0] == 1;
                if (bladeBMCs[i] != null)
                    bladeBMCs[i].powerOn = bladePower[i];
            }
        }
        return new byte[] {0, 0};
    }

    private byte[] bladeName(Request r) {
        int i = r.data[1] - 1;
        if (r.data[0] == 0x02)
            return BMC.concat(new byte[] {0}, bladeNames[i].getBytes());
        bladeNames[i] = new String(r.data, 2, r.data.length - 2);
        return new byte[] {0};
    }

    private byte[] getGB(Request r) {
        int i = r.data[0] - 1;
        int parameter = r.data[1];
        if (!gbPresent[i])
            return new byte[] {(byte) 0xCB};
        if (parameter == GB_TIME)
            return BMC.concat(new byte[] {0}, BMC.bytes((int) (System.currentTimeMillis() / 1000 + gbTimeOffset[i]), 4));
        return BMC.concat(new byte[] {0}, gbSettings[i][parameter - 1]);
    }

    private byte[] setGB(Request r) {
        int i = r.data[0] - 1;
        int parameter = r.data[1];
        byte[] value = Arrays.copyOfRange(r.data, 2, r.data.length);
        if (!gbPresent[i])
            return new byte[] {(byte) 0xCB};
        if (parameter == GB_TIME)
            gbTimeOffset[i] = (BMC.number(value, 0, 4) & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000;
        else if (parameter == GB_RESET_TO_DEFAULT)
            gbSettings[i] = defaults(i);
        else if (parameter < GB_TIME)
            gbSettings[i][parameter - 1] = value;
        else if (parameter != GB_RESTART && parameter != GB_COMMIT)
            return new byte[] {(byte) 0xCC};
        return new byte[] {0};
    }

    private byte[] fan(Request r) {
        int i = r.data[1] - 1;
        if (!psPresent[i])
            return new byte[] {(byte) 0xCB};
        if (r.data[0] == 0x02)
            return new byte[] {0, fanMode[i]};
        fanMode[i] = r.data[2];
        return new byte[] {0};
    }
}
