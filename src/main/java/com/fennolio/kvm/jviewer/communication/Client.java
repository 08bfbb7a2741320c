/*
 * Holds the video and HID socket channels of one session, opens them on the stored address and two
 * ports, and sends on either one. Subclasses supply the read handlers and availability checks that
 * NWListener calls. Each channel becomes non-blocking after connecting, so sending loops until
 * every byte is written. When a channel has an SSL wrapper, sending goes through the wrapper
 * instead.
 */
package com.fennolio.kvm.jviewer.communication;

import com.fennolio.kvm.jviewer.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * The two TCP channels of a KVM session, video and HID, each sent through its SSL wrapper when it
 * has one. The channels are non-blocking once connected; NWListener reports what arrives.
 */
public abstract class Client {
    public SocketChannel m_sockCh;
    public SocketChannel m_HIDsockCh;
    public SSLWrapper ssl_wrapper;
    public SSLWrapper HIDssl_wrapper;

    private final byte[] m_ipAddr;
    private final int m_port;
    private final int m_HIDport;

    public Client(byte[] ipAddr, int port, int hidPort) {
        m_ipAddr = ipAddr;
        m_port = port;
        m_HIDport = hidPort;
    }

    public abstract void onReadEvent();

    public abstract void onHIDReadEvent();

    public abstract boolean IsVideoDataAvailable();

    public abstract boolean IsHIDDataAvailable();

    /**
     * Connects the video channel; 0 when connected, -1 otherwise.
     */
    public int connect() throws IOException {
        // connect must succeed before sendMessage; otherwise sendMessage works on a null channel
        // and returns -1.
        m_sockCh = open(m_port);
        return m_sockCh == null ? -1 : 0;
    }

    public int HIDconnect() throws IOException {
        m_HIDsockCh = open(m_HIDport);
        return m_HIDsockCh == null ? -1 : 0;
    }

    private SocketChannel open(int port) {
        try {
            // The connect itself blocks; only afterwards is the channel non-blocking. Any failure,
            // such as a bad address array, is logged and gives null.
            SocketChannel ch = SocketChannel.open(new InetSocketAddress(InetAddress.getByAddress(m_ipAddr), port));
            ch.configureBlocking(false);
            return ch;
        } catch (Exception e) {
            Debug.out.println("Cannot connect to port " + port + ": " + e);
            return null;
        }
    }

    public void close() {
        try {
            if (m_sockCh != null)
                m_sockCh.close();
            if (m_HIDsockCh != null)
                m_HIDsockCh.close();
        } catch (IOException e) {
            Debug.out.println("close: " + e);
        }
    }

    /**
     * Sends on the video channel; returns the bytes sent, -1 on failure.
     */
    public int sendMessage(byte[] msg, int len) {
        return send(m_sockCh, ssl_wrapper, msg, len);
    }

    public int sendHIDMessage(byte[] msg, int len) {
        return send(m_HIDsockCh, HIDssl_wrapper, msg, len);
    }

    private static int send(SocketChannel ch, SSLWrapper ssl, byte[] msg, int len) {
        try {
            if (ssl != null)
                return ssl.write(msg, len);
            // Locking the channel keeps two threads' messages from interleaving. A zero-byte write
            // means the socket buffer is full, so it sleeps 2 ms and retries.
            synchronized (ch) {
                ByteBuffer buf = ByteBuffer.wrap(msg, 0, len);
                while (buf.hasRemaining())
                    if (ch.write(buf) == 0)
                        Thread.sleep(2);
            }
            return len;
        } catch (Exception e) {
            Debug.out.println("send: " + e);
            return -1;
        }
    }
}
