package com.velvera.ipmi;

/**
 * Chassis commands (netFn 00h): Chassis Control, Set Power Cycle Interval and Set System Boot
 * Options; each tells whether the BMC completed it.
 */
public class IPMIChassisCommand extends IPMICommand {

    public IPMIChassisCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    private boolean request(int cmd, byte... data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // netFn 00h (chassis), LUN 0.
        ipmiMessage.setCommandAndData((byte) 0x00, (byte) cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage != null && resMessage.completionCode == 0;
    }

    private boolean chassisControl(int control) {
        return request(0x02, (byte) control);
    }

    public boolean powerDown() {
        return chassisControl(0x00);
    }

    public boolean powerUp() {
        return chassisControl(0x01);
    }

    public boolean powerCycle() {
        return chassisControl(0x02);
    }

    public boolean reset() {
        return chassisControl(0x03);
    }

    /**
     * Pulses a diagnostic interrupt (NMI).
     */
    public boolean injectNMI() {
        return chassisControl(0x04);
    }

    /**
     * Soft shutdown through ACPI overtemperature emulation.
     */
    public boolean softShutdown() {
        return chassisControl(0x05);
    }

    /**
     * The interval is a single byte.
     */
    public boolean setPowerCycleInterval(byte seconds) {
        return request(0x0B, seconds);
    }

    /**
     * Boot flags (parameter 5): valid, next boot only, the device's selector.
     */
    public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDevice) {
        // 80h sets bit 7 (the flags are valid) and leaves bit 6 clear, so the choice holds for the
        // next boot only. The selector goes in the next byte, and the remaining three bytes are
        // zero.
        return request(0x08, (byte) 0x05, (byte) 0x80, bootDevice.selector, (byte) 0, (byte) 0, (byte) 0);
    }

    /**
     * Boot flag valid bit clearing (parameter 3): the BMC keeps the valid bit past its 60-second
     * timeout.
     */
    public boolean keepBootFlagValidBit() {
        // 08h sets bit 3 only, the bit that stops the BMC clearing the valid bit after its
        // 60-second timeout.
        return request(0x08, (byte) 0x03, (byte) 0x08);
    }
}
