package bmcsim;

/**
 * Part of the BMC stand-in: OEM commands. netFn 30h: 21h board model name; 47h host name, sub
 * command 01h set (the name follows), 02h get. netFn 3Ch: 10h firmware version (item 1) or tag
 * (item 2).
 */
public class Oem {
    private String hostName = "bmcsim";

    Oem(BMC bmc) {
        bmc.register(0x30, 0x21, r -> BMC.concat(new byte[] {0}, ("SIM-" + bmc.board).getBytes()));
        bmc.register(0x30, 0x47, this::hostName);
        bmc.register(0x3C, 0x10, r -> BMC.concat(new byte[] {0}, (r.data[0] == 1 ? "1.23.0" : "sim").getBytes()));
    }

    private byte[] hostName(Request r) {
        if (r.data[0] == 0x02)
            return BMC.concat(new byte[] {0}, hostName.getBytes());
        if (r.data[0] != 0x01)
            return new byte[] {(byte) 0xCC};
        hostName = new String(r.data, 1, r.data.length - 1);
        return new byte[] {0};
    }
}
