package com.velvera.ipmi;

/**
 * LAN configuration commands (netFn 0Ch) of LAN channel 1.
 */
public class IPMILanCommand extends IPMICommand {

    public IPMILanCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Get LAN Configuration Parameters, parameter 3 (IP address); null when it fails.
     */
    public String getIP() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData((byte) 0x30, (byte) 0x02, new byte[] {0x01, 0x03, 0x00, 0x00});
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null || resMessage.completionCode != 0)
            return null;
        return (resMessage.data[1] & 0xFF) + "." + (resMessage.data[2] & 0xFF) + "." + (resMessage.data[3] & 0xFF)
                + "." + (resMessage.data[4] & 0xFF);
    }

    /**
     * Whether the text is a dotted IPv4 address, each part 0 to 255.
     */
    public static boolean isIPAddress(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4)
            return false;
        for (String part : parts)
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
                return false;
        return true;
    }
}
