package com.velvera.ipmi.algo;

/**
 * The classes of RAKP algorithm should extend this class.
 */
public abstract class RAKPAlgorithm extends Algorithm {

    /**
     * The operation applied to key and text.
     * @param key The key
     * @param text The text
     * @return The bytes generated after the operations.
     */
    public abstract byte[] mac(byte[] key, byte[] text);

}
