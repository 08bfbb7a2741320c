package com.velvera.ipmi;

/**
 * The BMC did not answer within the configured timeout and retries.
 */
public class IPMITimeoutException extends IPMIException {
    /**
     * Carries only the message text, with no cause attached.
     */
    public IPMITimeoutException(String message) {
        super(message);
    }
}
