package bmcsim;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the BMC stand-in: the chassis commands (netFn 00h) Get Chassis Status, Chassis Control
 * (power down, up, cycle, hard reset, diagnostic interrupt, soft shutdown; bmc.powerOn follows),
 * Set/Get System Boot Options (kept by parameter) and Set Power Cycle Interval
 * (bmc.powerCycleInterval).
 */
public class Chassis {
    private final Map<Integer, byte[]> bootOptions = new HashMap<>();

    Chassis(BMC bmc) {
        bmc.register(0x00, 0x01, r -> new byte[] {0, (byte) (bmc.powerOn ? 1 : 0), 0, 0});
        bmc.register(0x00, 0x02, r -> {
            int control = r.data[0] & 0x0F;
            if (control > 5)
                return new byte[] {(byte) 0xCC};
            // Takes effect at once here; a real power cycle stays off for the set interval.
            if (control == 0 || control == 5)
                bmc.powerOn = false;
            else if (control == 1 || control == 2)
                bmc.powerOn = true;
            return new byte[] {0};
        });
        bmc.register(0x00, 0x08, r -> {
            bootOptions.put(r.data[0] & 0x7F, Arrays.copyOfRange(r.data, 1, r.data.length));
            return new byte[] {0};
        });
        bmc.register(0x00, 0x09, r -> {
            byte[] value = bootOptions.get(r.data[0] & 0x7F);
            return value == null ? new byte[] {(byte) 0x80} : BMC.concat(new byte[] {0, 1, r.data[0]}, value);
        });
        bmc.register(0x00, 0x0B, r -> {
            bmc.powerCycleInterval = r.data[0] & 0xFF;
            return new byte[] {0};
        });
    }
}
