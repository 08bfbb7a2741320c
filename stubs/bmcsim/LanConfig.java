package bmcsim;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the BMC stand-in: the LAN configuration parameters of channel 1 (netFn 0Ch), by
 * parameter number; parameter 3 is the BMC's IP address.
 */
public class LanConfig {
    public final Map<Integer, byte[]> parameters = new HashMap<>();

    LanConfig(BMC bmc) {
        parameters.put(3, bmc.ip.clone());
        bmc.register(0x0C, 0x02, this::get);
    }

    private byte[] get(Request r) {
        byte[] value = parameters.get(r.data[1] & 0x7F);
        return value == null ? new byte[] {(byte) 0x80} : BMC.concat(new byte[] {0, 0x11}, value);
    }
}
