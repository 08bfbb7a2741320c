package com.velvera.ipmi.algo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode without padding: the text must already fill whole 16-byte blocks.
 */
public class AES_CBC_128 extends ConfidentialityAlgorithm {

    @Override
    public byte[] encrypt(byte[] iv, byte[] key, byte[] plainText) {
        return crypt(Cipher.ENCRYPT_MODE, iv, key, plainText);
    }

    @Override
    public byte[] decrypt(byte[] iv, byte[] key, byte[] encryptText) {
        return crypt(Cipher.DECRYPT_MODE, iv, key, encryptText);
    }

    /**
     * Returns null on any failure, as XRC4_128 does.
     */
    private byte[] crypt(int mode, byte[] iv, byte[] key, byte[] text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Only the first 16 bytes of key and IV are used; shorter arrays throw, which gives
            // null.
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv, 0, 16));
            // A text whose length is not a multiple of 16 fails here and gives null.
            return cipher.doFinal(text);
        } catch (Exception ex) {
            return null;
        }
    }
}
