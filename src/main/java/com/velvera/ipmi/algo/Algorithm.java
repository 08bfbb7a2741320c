package com.velvera.ipmi.algo;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The base of the session algorithms: the keyed hash they are built on.
 */
public abstract class Algorithm {

    /**
     * HMAC of the text; an empty key is taken as one zero byte, which HMAC pads to the same key.
     * Returns null when the JCE lacks the algorithm.
     */
    protected byte[] hmac(String algorithm, byte[] key, byte[] text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            // SecretKeySpec refuses an empty array, hence the one-byte substitute.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, algorithm));
            return mac.doFinal(text);
        } catch (Exception ex) {
            // Any other failure, such as a null key, gives null as well.
            return null;
        }
    }
}
