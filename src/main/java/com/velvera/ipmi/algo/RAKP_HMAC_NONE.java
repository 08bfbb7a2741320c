/*
 * Authentication code 0 for RAKP: mac returns an empty array for any key and text.
 */
package com.velvera.ipmi.algo;

/**
 * RAKP-None algorithm.
 */
public class RAKP_HMAC_NONE extends RAKPAlgorithm {

    public RAKP_HMAC_NONE() {

    }

    @Override
    public byte[] mac(byte[] key, byte[] keyAndRAKPText) {
        return new byte[0];
    }
}
