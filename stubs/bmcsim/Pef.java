package bmcsim;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the BMC stand-in: Set and Get PEF Configuration Parameters (netFn 04h), kept by
 * parameter number; the event filter (6) and alert policy (9) tables by parameter + 256 * set
 * selector, their values starting with the selector.
 */
public class Pef {
    private final Map<Integer, byte[]> parameters = new HashMap<>();

    Pef(BMC bmc) {
        bmc.register(0x04, 0x12, r -> {
            parameters.put(key(r.data), Arrays.copyOfRange(r.data, 1, r.data.length));
            return new byte[] {0};
        });
        bmc.register(0x04, 0x13, r -> {
            byte[] value = parameters.get(key(r.data));
            return value == null ? new byte[] {(byte) 0x80} : BMC.concat(new byte[] {0, 0x11}, value);
        });
    }

    private static int key(byte[] data) {
        // Ignores bit 7, which in IPMI asks for revision only.
        int parameter = data[0] & 0x7F;
        return parameter == 6 || parameter == 9 ? parameter | (data[1] & 0xFF) << 8 : parameter;
    }
}
