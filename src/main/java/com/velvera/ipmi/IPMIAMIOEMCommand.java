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
     * Get KVM Session Token (0x70): the reply data is the token in ASCII, padded with zeros. The
     * KVM and media services take it to log in.
     */
    public String getKVMSessionToken() throws IPMIException {
        byte[] data = sendAMIOEM((byte) 0x70, new byte[0]);
        int len = 0;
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

    private byte[] sendAMIOEM(byte cmd, byte[] data) throws IPMIException {
        IPMIMessage reqMessage = new IPMIMessage();
        reqMessage.setCommandAndData((byte) (NETFN_AMI_OEM << 2), cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(reqMessage);
        if (resMessage == null)
            throw new IPMIException("No answer from the BMC");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }
}
