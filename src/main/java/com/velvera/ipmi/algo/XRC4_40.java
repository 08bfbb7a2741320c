package com.velvera.ipmi.algo;

public class XRC4_40 extends XRC4_128 {

    @Override
    public byte[] encrypt(byte[] iv, byte[] key_128, byte[] plainText) {
        //XRC4_40 uses the first 5 bytes of the key.
        byte[] key_40 = new byte[5];
        // The key must be at least 5 bytes long, or arraycopy throws.
        System.arraycopy(key_128, 0, key_40, 0, 5);
        return super.encrypt(iv, key_40, plainText);
    }

    @Override
    public byte[] decrypt(byte[] iv, byte[] key_128, byte[] encryptText) {
        //XRC4_40 uses the first 5 bytes of the key; RC4 is symmetric, so encrypting also decrypts.
        byte[] key_40 = new byte[5];
        System.arraycopy(key_128, 0, key_40, 0, 5);
        // Calls encrypt on purpose, since the RC4 keystream XOR is its own inverse.
        return super.encrypt(iv, key_40, encryptText);
    }
}
