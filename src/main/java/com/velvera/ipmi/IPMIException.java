package com.velvera.ipmi;

/**
 * An IPMI request that failed; where the BMC answered, the answer is kept.
 */
public class IPMIException extends Exception {
    /**
     * Null when the exception was built without a response, or when the BMC gave none.
     */
    private IPMIMessage ipmiMessage;

    public IPMIException(String message) {
        super(message);
    }

    public IPMIException(IPMIMessage ipmiMessage, String message) {
        super(message);
        this.ipmiMessage = ipmiMessage;
    }

    public IPMIMessage getIPMIMessage() {
        return ipmiMessage;
    }
}
