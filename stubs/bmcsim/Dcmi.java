package bmcsim;

/**
 * Part of the BMC stand-in: DCMI commands (netFn 2Ch, the group extension DCh first in request
 * and answer): Get DCMI Capabilities Info (01h, parameter 01h; DCMI 1.5; also taken outside a
 * session), Get Power Reading (02h; the host's power, W) and Get Temperature Reading (10h; one
 * inlet sensor, degrees C).
 */
public class Dcmi {

    Dcmi(BMC bmc) {
        bmc.register(0x2C, 0x01, r -> r.data[1] == 0x01 ? new byte[] {0, (byte) 0xDC, 1, 5, 2, 0, 0x0F, 0x08}
                : new byte[] {(byte) 0xCC});
        bmc.register(0x2C, 0x02, r -> BMC.concat(new byte[] {0, (byte) 0xDC}, power(bmc.powerOn ? 200 : 8),
                power(bmc.powerOn ? 150 : 8), power(bmc.powerOn ? 320 : 8), power(bmc.powerOn ? 210 : 8),
                BMC.bytes((int) (System.currentTimeMillis() / 1000), 4), BMC.bytes(3600, 4), new byte[] {0x40}));
        // One sensor whatever entity or instance the request asks.
        bmc.register(0x2C, 0x10, r -> new byte[] {0, (byte) 0xDC, 1, 1, 24, 1});
    }

    private static byte[] power(int watts) {
        return BMC.bytes(watts, 2);
    }
}
