/*
 * Drives an SSLEngine in client mode over the given channel. initSSL runs the handshake, read
 * pulls ciphertext into netIn and unwraps it into appIn, GetBytes hands appIn out, and write wraps
 * and sends. Between calls appIn stays flipped for reading; unwrap compacts it to append and flips
 * it back in a finally. initSSL must run before any other call, since it creates the engine and
 * the buffers.
 */
package com.fennolio.kvm.jviewer.communication;

import com.fennolio.kvm.jviewer.gui.LocaleStrings;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS over a non-blocking socket channel. Decrypted bytes wait in a buffer that the packet readers
 * take from with GetBytes; the BMC's certificate is its own, so any is accepted.
 */
public class SSLWrapper {
    private static final TrustManager[] ANY_CERTIFICATE = {new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }};

    private final SocketChannel channel;
    private SSLEngine engine;
    private ByteBuffer netIn;
    private ByteBuffer netOut;
    private ByteBuffer appIn;

    public SSLWrapper(SocketChannel channel) {
        this.channel = channel;
    }

    /**
     * Runs the handshake; returns null when done, else the message to show.
     */
    public String initSSL() throws IOException {
        try {
            engine = context().createSSLEngine();
        } catch (NoSuchAlgorithmException e) {
            return LocaleStrings.GetString("3_1_SSLWRAPPER") + e.getMessage();
        } catch (KeyManagementException e) {
            return LocaleStrings.GetString("3_2_SSLWRAPPER") + e.getMessage();
        }
        engine.setUseClientMode(true);
        // netIn and netOut hold one TLS record each, and appIn holds decrypted data. Flipping
        // appIn makes it start empty for readers.
        int size = engine.getSession().getPacketBufferSize();
        netIn = ByteBuffer.allocate(size);
        netOut = ByteBuffer.allocate(size);
        appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        appIn.flip();
        engine.beginHandshake();
        // The handshake must finish within 30 seconds. Each turn runs delegated tasks, sends a
        // wrap, or reads and unwraps, sleeping 2 ms when nothing was decrypted.
        long end = System.currentTimeMillis() + 30000;
        for (HandshakeStatus hs = engine.getHandshakeStatus(); hs != HandshakeStatus.FINISHED
                && hs != HandshakeStatus.NOT_HANDSHAKING; hs = engine.getHandshakeStatus()) {
            if (System.currentTimeMillis() > end)
                throw new SSLException("handshake timed out");
            if (hs == HandshakeStatus.NEED_TASK)
                runTasks();
            else if (hs == HandshakeStatus.NEED_WRAP)
                write(new byte[0], 0);
            else if (fill() < 0)
                throw new SSLException("connection closed");
            else if (unwrap() <= 0)
                pause();
        }
        return null;
    }

    /**
     * A TLS context that takes the BMC's certificate, whatever it is.
     */
    public static SSLContext context() throws NoSuchAlgorithmException, KeyManagementException {
        // TLS 1.2, with a trust manager that accepts any chain and no client key.
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, ANY_CERTIFICATE, null);
        return context;
    }

    /**
     * Reads what the socket has and decrypts it; 0 when the connection is still open, else -1
     * after closing the channel.
     */
    public int read() throws IOException {
        // A closed socket or a close notice from the peer closes the channel and gives -1. A
        // result of 0 means the connection is open, even when nothing new was decrypted.
        if (fill() >= 0 && unwrap() >= 0)
            return 0;
        channel.close();
        return -1;
    }

    public int GetBytes(ByteBuffer dst) {
        // Copies through a duplicate limited to n bytes, so appIn's own limit stays put, then
        // moves appIn past them. Example: with 100 bytes waiting and room for 30, it returns 30
        // and leaves 70.
        int n = Math.min(dst.remaining(), appIn.remaining());
        ByteBuffer part = appIn.duplicate();
        part.limit(part.position() + n);
        dst.put(part);
        appIn.position(appIn.position() + n);
        return n;
    }

    public int GetBytesRemaining() {
        // 0 before initSSL, when appIn does not exist yet.
        return appIn == null ? 0 : appIn.remaining();
    }

    public void resetReadBuffer() {
        // Drops the bytes already taken and leaves the unread ones at the start, still readable.
        appIn.compact().flip();
    }

    /**
     * Encrypts and sends len bytes; returns len.
     */
    public synchronized int write(byte[] data, int len) throws IOException {
        ByteBuffer src = ByteBuffer.wrap(data, 0, len);
        // A do-while, so an empty src still produces one wrap, which the handshake needs. Each
        // turn wraps into netOut and writes it fully before the next; a status other than OK, such
        // as CLOSED, throws.
        do {
            netOut.clear();
            SSLEngineResult r = engine.wrap(src, netOut);
            if (r.getStatus() != SSLEngineResult.Status.OK)
                throw new SSLException(r.getStatus().toString());
            netOut.flip();
            while (netOut.hasRemaining())
                if (channel.write(netOut) == 0)
                    pause();
        } while (src.hasRemaining());
        return len;
    }

    private int fill() throws IOException {
        return channel.read(netIn);
    }

    /**
     * Decrypts every whole record received; returns the bytes produced, -1 when the peer closed.
     */
    private int unwrap() throws IOException {
        int produced = 0;
        appIn.compact();
        try {
            // Loops while netIn holds ciphertext. Each round flips netIn for reading, unwraps
            // once, and compacts it back for the next fill.
            while (netIn.position() > 0) {
                netIn.flip();
                SSLEngineResult r = engine.unwrap(netIn, appIn);
                netIn.compact();
                switch (r.getStatus()) {
                case CLOSED:
                    return -1;
                case BUFFER_OVERFLOW:
                    // On overflow appIn doubles, keeping what it already holds, and the same
                    // ciphertext is unwrapped again.
                    appIn = ByteBuffer.allocate(appIn.capacity() * 2).put(appIn.flip());
                    continue;
                case BUFFER_UNDERFLOW:
                    // Underflow means only part of a record has arrived; the rest waits in netIn
                    // for the next fill.
                    return produced;
                default:
                }
                produced += r.bytesProduced();
                if (r.getHandshakeStatus() == HandshakeStatus.NEED_TASK)
                    runTasks();
                // Stops when the engine needs to send, so initSSL's loop can do the wrap.
                if (r.getHandshakeStatus() == HandshakeStatus.NEED_WRAP)
                    break;
            }
            return produced;
        } finally {
            // Returns appIn to read mode on every exit, including the early returns.
            appIn.flip();
        }
    }

    private void runTasks() {
        for (Runnable task = engine.getDelegatedTask(); task != null; task = engine.getDelegatedTask())
            task.run();
    }

    private static void pause() throws IOException {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            // An interrupt during the pause becomes an IOException, which ends the handshake or
            // the write.
            throw new IOException(e);
        }
    }
}
