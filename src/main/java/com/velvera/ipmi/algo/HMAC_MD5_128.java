/*
 * Computes an HMAC-MD5 of a message under a given key through the JCE Mac service;
 * CipherAlgorithmFactory builds it for integrity code 2. The result is the full 16-byte MAC.
 */
package com.velvera.ipmi.algo;

import com.velvera.ipmi.ByteUtility;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HMAC_MD5_128 extends IntegrityAlgorithm {

    @Override
    public byte[] code(byte[] key, byte[] plainText) {
        byte[] result = null;
        try {
            Mac hmacMD5 = Mac.getInstance("HmacMD5");
            SecretKey sks = new SecretKeySpec(key, "HmacMD5");
            hmacMD5.init(sks);
            result = hmacMD5.doFinal(plainText);
        } catch (IllegalStateException ex) { 
        } catch (InvalidKeyException ex) {
        } catch (NoSuchAlgorithmException ex) { 
        }
        // Stays null when algorithm lookup or key setup throws one of the caught exceptions, so
        // callers get null instead of a MAC.
        return result;
    }

    //For test.
    public static void main(String args[]) {
        byte[] keyAndText = new byte[]{0x53, 0x4D, 0x31, 0x32, 0x33};
        HMAC_MD5_128 h = new HMAC_MD5_128();
        byte [] result = h.code(keyAndText, keyAndText);
        System.out.println("result = " + ByteUtility.bytesToHex(result));
    }
}
