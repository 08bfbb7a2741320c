package bmcsim;

/**
 * Part of the BMC stand-in: the global commands (netFn 06h) Get Device ID, Cold Reset, Get Self
 * Test Results, Get ACPI Power State and Get System GUID.
 */
public class Global {

    Global(BMC bmc) {
        byte[] manufacturer = bmc.board.equals("OSA") ? new byte[] {(byte) 0xD9, 0x15, 0x00}
                : bmc.board.startsWith("Peppercon") || bmc.board.equals("CMM") || bmc.board.equals("SIMBL")
                        ? new byte[] {(byte) 0xC5, 0x28, 0x00} : new byte[] {0x7C, 0x2A, 0x00};
        byte[] fw = bmc.firmwareRevision;
        bmc.register(0x06, 0x01, r -> BMC.concat(new byte[] {0, 0x20, 0x01, fw[0], fw[1], 0x02, (byte) 0xBF}, manufacturer,
                bmc.productID, new byte[] {fw[2], 0, 0, 0}));
        // Answers only; a real BMC restarts and drops sessions.
        bmc.register(0x06, 0x02, r -> new byte[] {0});
        bmc.register(0x06, 0x04, r -> new byte[] {0, 0x55, 0});
        bmc.register(0x06, 0x07, r -> new byte[] {0, (byte) (bmc.powerOn ? 0x00 : 0x05), 0x00});
        bmc.register(0x06, 0x37, r -> BMC.concat(new byte[] {0}, bmc.guid));
    }
}
