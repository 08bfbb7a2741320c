/*
 * Maps the RC4 Cipher to the nested RC4 class, whose init rebuilds the 256-entry state from the
 * key bytes and resets both counters; update and doFinal draw on one running keystream, so doFinal
 * does not restart it.
 */
package cryptix.jce.provider;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.CipherSpi;

/**
 * Stand-in for the Cryptix JCE provider library, which no registry serves: a provider giving
 * only the "RC4" Cipher that XRC4_128 asks for. It is real RC4; an IV given at init is accepted
 * and ignored.
 */
public class CryptixCrypto extends Provider {

    public CryptixCrypto() {
        super("CryptixCrypto", "1.0", "RC4");
        put("Cipher.RC4", RC4.class.getName());
    }

    public static class RC4 extends CipherSpi {
        private final int[] s = new int[256];
        private int i, j;

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) {
            byte[] k = key.getEncoded();
            for (int n = 0; n < 256; n++)
                s[n] = n;
            for (int n = 0, m = 0; n < 256; n++) {
                m = (m + s[n] + (k[n % k.length] & 0xFF)) & 0xFF;
                swap(n, m);
            }
            i = j = 0;
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
            engineInit(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
            engineInit(opmode, key, random);
        }

        private void swap(int a, int b) {
            int t = s[a];
            s[a] = s[b];
            s[b] = t;
        }

        @Override
        protected int engineUpdate(byte[] in, int off, int len, byte[] out, int outOff) {
            for (int n = 0; n < len; n++) {
                i = (i + 1) & 0xFF;
                j = (j + s[i]) & 0xFF;
                swap(i, j);
                out[outOff + n] = (byte) (in[off + n] ^ s[(s[i] + s[j]) & 0xFF]);
            }
            return len;
        }

        @Override
        protected byte[] engineUpdate(byte[] in, int off, int len) {
            byte[] out = new byte[len];
            engineUpdate(in, off, len, out, 0);
            return out;
        }

        @Override
        protected byte[] engineDoFinal(byte[] in, int off, int len) {
            return engineUpdate(in == null ? new byte[0] : in, off, len);
        }

        @Override
        protected int engineDoFinal(byte[] in, int off, int len, byte[] out, int outOff) {
            return engineUpdate(in, off, len, out, outOff);
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int len) {
            return len;
        }

        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return null;
        }
    }
}
