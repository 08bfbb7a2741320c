package com.velvera.ipmi.algo;

/**
 * The confidentiality algoritms should extend this class.
 */
public abstract class ConfidentialityAlgorithm {

    /**
     * Encrypt
     * @param iv The IV(Initial Vector).
     * @param key The key for encryption.
     * @param plainText The plain text to be encrypted.
     * @return The encrypted bytes.
     */
    public abstract byte[] encrypt(byte [] iv, byte [] key, byte [] plainText);

    /**
     * Decrypt.
     *@param iv The IV(Initial Vector).
     * @param key The key for encryption.
     * @param encryptText The encrypted text to be decrypted.
     */
    public abstract byte[] decrypt(byte [] iv, byte [] key, byte [] encryptText);

}
