package com.velvera.ipmi;

/**
 * The base of every IPMI...Command: holds the interface its requests travel through.
 */
public class IPMICommand {
    protected IPMIInterface ipmiInterface;

    public IPMICommand(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
    }

    public IPMIInterface getIPMIInterface() {
        return ipmiInterface;
    }

    public void setIPMIInterface(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
    }

    /**
     * The exception that tells a failed completion code, carrying the answer.
     */
    public IPMIException ccode2Exception(IPMIMessage resMessage) {
        return new IPMIException(resMessage, "Completion Code: " + ByteUtility.byteToHex(resMessage.completionCode)
                + "h (" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")");
    }
}
