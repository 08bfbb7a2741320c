package com.velvera.ipmi.algo;

import com.velvera.ipmi.CipherSuite;

/**
 * This class is used for creating RAKP and Integrity algorithm.
 */
public class CipherAlgorithmFactory {

    
    /**
     * Create RAKP algorithm.
     * @param cipherSuite The cipher suite.
     * @return The RAKP algorithm.
     */
    public static RAKPAlgorithm createRAKPAlgorithm(CipherSuite cipherSuite) {
        RAKPAlgorithm rakpAlgorithm = null;
        // Codes outside 0 to 2 match no case, so the method returns null; callers must check for
        // it.
        switch (cipherSuite.getAuthenticationAlgorithm()) {
            case 0:
                rakpAlgorithm = new RAKP_HMAC_NONE();
                break;
            case 1:
                rakpAlgorithm = new RAKP_HMAC_SHA1();
                break;
            case 2:
                rakpAlgorithm = new RAKP_HMAC_MD5();
                break;
        }
        return  rakpAlgorithm;
    }

    /**
     * Create integrity algorithm.
     * @param cipherSuite The cipher suite.
     * @return The integrity algorithm.
     */
    public static IntegrityAlgorithm createIntegrityAlgorithm(CipherSuite cipherSuite) {
        IntegrityAlgorithm integirtyAlgorithm = null;
        // Codes outside 0 to 3 match no case and leave the result null.
        switch (cipherSuite.getIntegrityAlgorithm()) {
            case 0:
                integirtyAlgorithm = new Integrity_NONE();
                break;
            case 1:
                integirtyAlgorithm = new HMAC_SHA1_96();
                break;
            case 2:
                integirtyAlgorithm = new HMAC_MD5_128();
                break;
            case 3:
                integirtyAlgorithm = new MD5_128();
                break;
        }
        return integirtyAlgorithm;
    }
}
