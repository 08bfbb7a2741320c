/*
 * Integrity code 3: returns the 16-byte MD5 digest of the text alone; the key argument is never
 * used.
 */
package com.velvera.ipmi.algo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5_128 extends IntegrityAlgorithm {

    @Override
    public byte[] code(byte[] key, byte[] plainText) {
        byte[] result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(plainText);
            result = messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) { 

        }
        // Null when no provider offers MD5.
        return result;
    }
    
}
