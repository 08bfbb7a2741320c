package bmcsim;

import java.util.Arrays;

/**
 * Part of the BMC stand-in: bridging to the BMC objects added with addBridgeTarget. Send Message
 * (netFn 06h, 34h) carries an IPMB request to the slave address on the channel and answers the
 * IPMB response; a chassis manager also takes netFn 30h, 33h: blade index, slave address,
 * netFn/LUN, cmd and data, answered with the blade's completion code and data. No target
 * answers D3h.
 */
public class Bridge {

    Bridge(BMC bmc) {
        bmc.register(0x06, 0x34, r -> sendMessage(bmc, r));
        if (bmc.cmm)
            bmc.register(0x30, 0x33, r -> blade(bmc, r));
    }

    private static byte[] sendMessage(BMC bmc, Request r) {
        byte[] msg = Arrays.copyOfRange(r.data, 1, r.data.length);
        BMC target = bmc.bridgeTarget(r.data[0] & 0x0F, msg[0] & 0xFF);
        if (target == null)
            return new byte[] {(byte) 0xD3};
        return BMC.concat(new byte[] {0}, target.handleMessage(msg, r.user, r.privilege, r.sessionId));
    }

    private static byte[] blade(BMC bmc, Request r) {
        BMC target = bmc.bridgeTarget(r.data[0] & 0xFF, r.data[1] & 0xFF);
        if (target == null)
            return new byte[] {(byte) 0xD3};
        return BMC.concat(new byte[] {0}, target.handle(new Request(r.data[2] >> 2 & 0x3F, r.data[3] & 0xFF,
                r.data[2] & 3, Arrays.copyOfRange(r.data, 4, r.data.length), r.user, r.privilege, r.sessionId)));
    }
}
