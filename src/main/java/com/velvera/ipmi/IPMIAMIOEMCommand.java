package com.velvera.ipmi;

/**
 * OEM commands of the boards with the AMI firmware (net function 0x32).
 */
public class IPMIAMIOEMCommand extends IPMICommand {
    private static final byte NETFN_AMI_OEM = 0x32;

    public IPMIAMIOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * DNS servers (0x90): sub-command 02h gets the primary and secondary addresses (4 bytes each).
     */
    public String[] getDNSServer() throws IPMIException {
        byte[] data = sendAMIOEM((byte) 0x90, new byte[] {2});
        // The answer needs at least 8 data bytes, or this throws.
        return new String[] {ip(data, 0), ip(data, 4)};
    }

    /**
     * Sub-command 01h and the two addresses sets them.
     */
    public boolean setDNSServer(String primary, String secondary) {
        byte[] data = new byte[9];
        data[0] = 1;
        // Bytes 1 to 4 hold the primary address and bytes 5 to 8 the secondary.
        System.arraycopy(ByteUtility.ipToBytes(primary), 0, data, 1, 4);
        System.arraycopy(ByteUtility.ipToBytes(secondary), 0, data, 5, 4);
        try {
            sendAMIOEM((byte) 0x90, data);
            return true;
        } catch (IPMIException ex) {
            // A missing answer and a completion code both end in false; the cause is not kept.
            return false;
        }
    }

    /**
     * The LAN interface of the BMC (0x91, 02h get, 01h set): 0 dedicated, 1 shared with the
     * board's first LAN port, 2 failover.
     */
    public byte getLANMode() throws IPMIException {
        // Only the first reply byte is the mode; an empty reply throws.
        return sendAMIOEM((byte) 0x91, new byte[] {2})[0];
    }

    public void setLANMode(byte mode) throws IPMIException {
        sendAMIOEM((byte) 0x91, new byte[] {1, mode});
    }

    /**
     * The fan duty levels (0x92, 02h get: one byte per PWM channel, 0 to FFh).
     */
    public byte[] getPWM() throws IPMIException {
        return sendAMIOEM((byte) 0x92, new byte[] {2});
    }

    /**
     * 0x92, 01h, the channel and the level.
     */
    public void setPWM(byte channel, byte level) throws IPMIException {
        sendAMIOEM((byte) 0x92, new byte[] {1, channel, level});
    }

    /**
     * The board's temperatures in degrees C (0x93): CPU 1, CPU 2, riser 1, riser 2.
     */
    public byte[] getAllTemperature() throws IPMIException {
        return sendAMIOEM((byte) 0x93, new byte[0]);
    }

    /**
     * Get KVM Session Token (0x70): the reply data is the token in ASCII, padded with zeros. The
     * KVM and media services take it to log in.
     */
    public String getKVMSessionToken() throws IPMIException {
        byte[] data = sendAMIOEM((byte) 0x70, new byte[0]);
        int len = 0;
        // Reading stops at the first zero. A reply with no zero is taken whole.
        while (len < data.length && data[len] != 0)
            len++;
        return new String(data, 0, len);
    }

    /**
     * Get Mouse Mode (0x71): 1 relative, 2 absolute.
     */
    public byte getMouseMode() throws IPMIException {
        return sendAMIOEM((byte) 0x71, new byte[0])[0];
    }

    /**
     * Set Mouse Mode (0x72); it applies to the next KVM session.
     */
    public void setMouseMode(byte mode) throws IPMIException {
        sendAMIOEM((byte) 0x72, new byte[] {mode});
    }

    /**
     * Set Virtual Media Attach Mode (0x73): 0 keeps the virtual media attached to the host, 1
     * attaches it only while a KVM session runs.
     */
    public void setVirtualMediaAttachMode(byte mode) throws IPMIException {
        sendAMIOEM((byte) 0x73, new byte[] {mode});
    }

    public boolean isX9() throws IPMIException {
        // A failed request throws rather than returning false.
        return getPlatform().equals("X9");
    }

    public boolean isB9() throws IPMIException {
        return getPlatform().equals("B9");
    }

    /**
     * The platform generation of the board (0x94), ASCII: "X9" for the X9 boards, "B9" for the B9
     * blades.
     */
    private String getPlatform() throws IPMIException {
        // trim() also removes the zero bytes of the padding.
        return new String(sendAMIOEM((byte) 0x94, new byte[0])).trim();
    }

    private static String ip(byte[] data, int offset) {
        // Each byte is masked so 200 prints as 200, not -56.
        return (data[offset] & 0xFF) + "." + (data[offset + 1] & 0xFF) + "." + (data[offset + 2] & 0xFF) + "."
                + (data[offset + 3] & 0xFF);
    }

    private byte[] sendAMIOEM(byte cmd, byte[] data) throws IPMIException {
        IPMIMessage reqMessage = new IPMIMessage();
        // 32h shifted into bits 7:2 is C8h, with LUN 0.
        reqMessage.setCommandAndData((byte) (NETFN_AMI_OEM << 2), cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(reqMessage);
        if (resMessage == null)
            throw new IPMIException("No answer from the BMC");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }
}
