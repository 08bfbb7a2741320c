package com.velvera.ipmi.algo;

/**
 * RAKP-HMAC-SHA1: 20-byte key exchange codes, 12-byte integrity check value.
 */
public class RAKP_HMAC_SHA1 extends RAKPAlgorithm {

    @Override
    public byte[] mac(byte[] key, byte[] text) {
        // HmacSHA1 output is 20 bytes.
        return hmac("HmacSHA1", key, text);
    }
}
