/*
 * Encrypts and decrypts with RC4 through the JCE, using a Cryptix provider that is registered when
 * an instance is built. XRC4_40 reuses this encrypt after cutting the key to its first 5 bytes.
 */
package com.velvera.ipmi.algo;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class XRC4_128 extends ConfidentialityAlgorithm{
    Cipher cipher = null;


    public XRC4_128() {
        // Security.addProvider returns -1 and leaves the list unchanged if a provider of the same
        // name is already installed, so building many instances registers it once.
        Security.addProvider(new cryptix.jce.provider.CryptixCrypto());
    }

    @Override
    public byte[] encrypt(byte [] iv, byte [] key, byte [] plainText) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "RC4");
            // A fresh Cipher is made on every call and stored in the field, replacing the previous
            // one.
            cipher = Cipher.getInstance("RC4");
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameters);
            encrypted = cipher.doFinal(plainText);
        } catch (Exception ex) {
            // Any failure is printed and the method returns null.
            ex.printStackTrace();
        }
        return encrypted;
    }

    @Override
    public byte[] decrypt(byte [] iv, byte [] key, byte [] encryptText) {
        byte[] decrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "RC4");
            cipher = Cipher.getInstance("RC4");
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameters);
            decrypted = cipher.doFinal(encryptText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decrypted;
        
    }
}
