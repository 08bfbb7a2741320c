package com.velvera.ipmi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * One UDP conversation with a host: a packet is sent and its answer awaited for timeout seconds,
 * the packet being sent again up to retry more times; the answer is left in result.
 */
public class UDPSocket {
    public byte[] result;
    private DatagramSocket socket;
    private InetAddress address;
    private final int port;
    private final int timeout;
    private final int retry;
    /**
     * 65536 bytes holds any UDP datagram. The buffer is shared by the synchronized methods, each
     * of which copies out its packet before returning.
     */
    private final byte[] buffer = new byte[65536];

    public UDPSocket(String host, int port, int timeout, int retry) {
        this.port = port;
        // Seconds become milliseconds, with at least one second: 0 gives 1000 ms.
        this.timeout = Math.max(timeout, 1) * 1000;
        this.retry = retry;
        try {
            address = InetAddress.getByName(host);
            socket = new DatagramSocket();
        } catch (IOException ex) {
            // With a null socket, sendPacket returns false and dropPacket ignores the error.
            socket = null;
        }
    }

    /**
     * The socket to the host of the config, or to its proxy, which is told the host first.
     */
    static UDPSocket open(IPMIInterfaceConfig config) {
        ProxyConfig proxy = config.getProxyConfig();
        if (proxy == null || !proxy.isProxyEnabled)
            return new UDPSocket(config.getIp(), config.getPort(), config.getTimeout(), config.getRetry());
        // The socket addresses the proxy, and startProxy runs before the socket is returned, so
        // before any caller's packet goes out.
        UDPSocket socket = new UDPSocket(proxy.proxyIP, proxy.proxyPort, config.getTimeout(), config.getRetry());
        proxy.startProxy(socket, config);
        return socket;
    }

    public boolean sendPacket(byte[] packet) {
        return sendPacket(packet, p -> true);
    }

    /**
     * Sends the packet and waits for an answer that the filter wants, skipping others; false when
     * none came after all tries.
     */
    public synchronized boolean sendPacket(byte[] packet, Predicate<byte[]> wanted) {
        // Cleared first so an answer left from an earlier call never counts.
        result = null;
        if (socket == null)
            return false;
        try {
            // The packet goes out retry + 1 times at most: retry 2 means three sends, each waiting
            // up to timeout.
            for (int i = 0; i <= retry && result == null; i++) {
                dropPacket(packet);
                long end = System.currentTimeMillis() + timeout;
                // A timeout ends only this send's wait; the outer loop then sends again.
                try {
                    // The deadline is fixed per send, so unwanted packets do not stretch the wait.
                    // Requiring left > 0 keeps setSoTimeout from getting 0, which would wait
                    // forever.
                    for (long left; result == null && (left = end - System.currentTimeMillis()) > 0;) {
                        socket.setSoTimeout((int) left);
                        DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                        socket.receive(answer);
                        // Copied because the next receive reuses the buffer.
                        byte[] p = Arrays.copyOf(buffer, answer.getLength());
                        if (wanted.test(p))
                            result = p;
                    }
                } catch (SocketTimeoutException ex) {
                }
            }
        } catch (IOException ex) {
            // Any other I/O error abandons the remaining tries.
            return false;
        }
        return result != null;
    }

    /**
     * The next packet that comes within ms milliseconds, or null.
     */
    public synchronized byte[] receive(int ms) {
        try {
            // An ms of 0 makes the receive wait with no limit.
            socket.setSoTimeout(ms);
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            return Arrays.copyOf(buffer, packet.getLength());
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Sends without waiting for an answer; any send error is ignored.
     */
    public void dropPacket(byte[] packet) {
        try {
            socket.send(new DatagramPacket(packet, packet.length, address, port));
        } catch (Exception ex) {
        }
    }

    public void close() {
        if (socket != null)
            socket.close();
    }
}
