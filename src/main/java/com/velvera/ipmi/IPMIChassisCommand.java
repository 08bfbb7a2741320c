package com.velvera.ipmi;

/**
 * Chassis commands (netFn 00h): Chassis Control; each tells whether the BMC completed it.
 */
public class IPMIChassisCommand extends IPMICommand {

    public IPMIChassisCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    private boolean chassisControl(int control) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x00, (byte) 0x02, new byte[] {(byte) control});
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage != null && resMessage.completionCode == 0;
    }

    public boolean powerDown() {
        return chassisControl(0x00);
    }

    public boolean powerUp() {
        return chassisControl(0x01);
    }

    public boolean reset() {
        return chassisControl(0x03);
    }
}
