/*
 * Integrity code 0: returns an empty MAC, ignoring key and text.
 */
package com.velvera.ipmi.algo;

public class Integrity_NONE extends IntegrityAlgorithm {

    @Override
    public byte[] code(byte[] key, byte[] text) {
        return new byte[0];
    }
}
