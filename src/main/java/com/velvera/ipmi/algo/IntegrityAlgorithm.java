package com.velvera.ipmi.algo;

/**
 * The integrity algorithm should extend this class.
 */
public abstract class IntegrityAlgorithm {

    /**
     * The integrity algorithm.
     * @param key The key
     * @param text The text
     * @return The bytes generated from the key and text.
     */
    public abstract byte[] code(byte [] key, byte [] text);
    
}
