package bmcsim;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the BMC stand-in: Get and Set LAN Configuration Parameters of channel 1 (netFn 0Ch),
 * kept by parameter number, and the alert destination types (18) and addresses (19) by
 * parameter + 256 * set selector, their values starting with the selector. Parameter 3 is the
 * BMC's IP address; a parameter it does not hold answers 80h.
 */
public class LanConfig {
    public final Map<Integer, byte[]> parameters = new HashMap<>();

    LanConfig(BMC bmc) {
        byte[] ip = bmc.ip;
        parameters.put(3, ip.clone());
        parameters.put(4, new byte[] {1});
        parameters.put(5, new byte[] {0x02, 0x00, ip[0], ip[1], ip[2], ip[3]});
        parameters.put(6, new byte[] {-1, -1, -1, 0});
        parameters.put(10, new byte[] {1});
        parameters.put(12, new byte[] {ip[0], ip[1], ip[2], (byte) 254});
        parameters.put(16, Arrays.copyOf("public".getBytes(), 18));
        parameters.put(17, new byte[] {4});
        parameters.put(20, new byte[2]);
        for (int i = 0; i <= 4; i++) {
            parameters.put(key(18, i), new byte[] {(byte) i, 0, 3, 3});
            parameters.put(key(19, i), Arrays.copyOf(new byte[] {(byte) i}, 13));
        }
        bmc.register(0x0C, 0x01, this::set);
        bmc.register(0x0C, 0x02, this::get);
    }

    private static int key(int parameter, int setSelector) {
        return parameter == 18 || parameter == 19 ? parameter | (setSelector & 0xFF) << 8 : parameter;
    }

    private byte[] get(Request r) {
        // The channel byte is ignored, and with bit 7 set (parameter revision only) this stub
        // still returns the data, unlike IPMI, which then answers the revision alone.
        byte[] value = parameters.get(key(r.data[1] & 0x7F, r.data[2]));
        return value == null ? new byte[] {(byte) 0x80} : BMC.concat(new byte[] {0, 0x11}, value);
    }

    private byte[] set(Request r) {
        int key = key(r.data[1], r.data[2]);
        if (!parameters.containsKey(key))
            return new byte[] {(byte) 0x80};
        parameters.put(key, Arrays.copyOfRange(r.data, 2, r.data.length));
        return new byte[] {0};
    }
}
