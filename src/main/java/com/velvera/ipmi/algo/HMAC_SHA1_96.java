/*
 * Computes HMAC-SHA1 of a message under a given key and keeps only its first 12 bytes (96 bits);
 * CipherAlgorithmFactory builds it for integrity code 1. The main method chains calls, so each
 * output becomes the key for the next input.
 */
package com.velvera.ipmi.algo;

import com.velvera.ipmi.ByteUtility;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HMAC_SHA1_96 extends IntegrityAlgorithm {

    @Override
    public byte[] code(byte[] key, byte[] plainText) {
        byte[] result = null;
        try {
            Mac hmacSHA1 = Mac.getInstance("HmacSHA1");
            SecretKey sks = new SecretKeySpec(key, "HmacSHA1");
            hmacSHA1.init(sks);
            result = hmacSHA1.doFinal(plainText);
        } catch (IllegalStateException ex) {
        } catch (InvalidKeyException ex) {
        } catch (NoSuchAlgorithmException ex) {
        }
        // HMAC-SHA1 yields 20 bytes; copying bytes 0 to 11 drops the last 8.
        byte[] b1 = new byte[12];
        System.arraycopy(result, 0, b1, 0, 12);
        return b1;
    }

    //For test only
    public static void main(String args[]) throws Exception {
        HMAC_SHA1_96 sha = new HMAC_SHA1_96();
        String key =  "KEY_PLACEHOLDER";
        String value =  "VALUE_PLACEHOLDER";
        byte [] result = sha.code(key.getBytes(), value.getBytes());
        System.out.println("Key =" + key);
        System.out.println("Value =" + value);
        System.out.println("Private Key= " + ByteUtility.bytesToHex(result));
        // Builds 256 strings of "0030480000" plus the counter as two uppercase hex digits, so i =
        // 10 gives "00304800000A". Each one is MACed under the previous result, and the Base64
        // encode and decode prints the same bytes back.
        for(int i=0;i<256;i++){
            String macAddress = "0030480000"+String.format("%02X",i);
            System.out.println("MAC Address = " + macAddress + " getByte() ="+ ByteUtility.bytesToHex(macAddress.getBytes()));
            result = sha.code(result, macAddress.getBytes());
            System.out.println("result = " +ByteUtility.bytesToHex(result));
            String s = Base64.getEncoder().encodeToString(result);
            System.out.println("base64 encode = " + s);
            System.out.println("base64 decode = " + ByteUtility.bytesToHex(Base64.getDecoder().decode(s)));
        }
    }
}
