package com.velvera.ipmi;

/**
 * Carries an IPMIMessage to a BMC and gives back its answer.
 */
public interface IPMIInterface {
    /**
     * Returns the response, or null when none arrived.
     */
    public IPMIMessage send(IPMIMessage message);

    /**
     * Sends a message without waiting for an answer (an IPMIMessage or a SOL payload).
     */
    public void drop(IIPMIMessage message);
}
