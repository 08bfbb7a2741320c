package com.velvera.ipmi.algo;

/**
 * RAKP-HMAC-MD5: 16-byte key exchange codes and integrity check value.
 */
public class RAKP_HMAC_MD5 extends RAKPAlgorithm {

    @Override
    public byte[] mac(byte[] key, byte[] text) {
        // HmacMD5 output is 16 bytes.
        return hmac("HmacMD5", key, text);
    }
}
