package bmcsim;

/**
 * Part of the BMC stand-in: the OEM functions of the AMI boards (netFn 32h) as IPMIAMIOEMCommand
 * sends them: 90h DNS servers, 91h LAN interface, 92h fan PWM levels (sub-command 01h set, 02h
 * get), 93h temperatures, 94h platform ("X9" on the AMIX9 family).
 */
public class AmiOem {
    private byte[] dns = new byte[8];
    private byte lanMode = 2;
    private final byte[] pwm = {0x32, 0x32, 0x32, 0x32};

    AmiOem(BMC bmc) {
        if (!bmc.board.startsWith("AMI"))
            return;
        bmc.register(0x32, 0x90, r -> {
            if (r.data[0] == 1)
                dns = java.util.Arrays.copyOfRange(r.data, 1, 9);
            return BMC.concat(new byte[] {0}, r.data[0] == 1 ? new byte[0] : dns);
        });
        bmc.register(0x32, 0x91, r -> {
            if (r.data[0] == 1) {
                if (r.data[1] < 0 || r.data[1] > 2)
                    return new byte[] {(byte) 0xCC};
                lanMode = r.data[1];
            }
            return new byte[] {0, lanMode};
        });
        bmc.register(0x32, 0x92, r -> {
            if (r.data[0] == 1)
                pwm[r.data[1]] = r.data[2];
            return BMC.concat(new byte[] {0}, pwm);
        });
        // Fixed temperatures here; a real board reports its sensors' readings.
        bmc.register(0x32, 0x93, r -> new byte[] {0, 45, 43, 40, 52});
        if (bmc.board.equals("AMIX9"))
            bmc.register(0x32, 0x94, r -> new byte[] {0, 'X', '9'});
    }
}
