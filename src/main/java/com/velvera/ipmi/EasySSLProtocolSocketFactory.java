/*
 * Builds TLS sockets for commons HttpClient from one SSLContext that is set up in the constructor.
 * Each createSocket overload passes its arguments on to that context's socket factory. The
 * overload that takes connection parameters applies a non-zero connect timeout by binding and
 * connecting an unconnected socket itself.
 */
package com.velvera.ipmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * HTTPS sockets that accept any server certificate, such as the self-signed one of a BMC's web
 * server.
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory {
    private final SSLSocketFactory factory;

    public EasySSLProtocolSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        factory = context.getSocketFactory();
    }

    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException {
        int timeout = params.getConnectionTimeout();
        // A timeout of zero means no limit, so the plain overload connects at once.
        if (timeout == 0)
            return createSocket(host, port, localAddress, localPort);
        // An unconnected socket lets connect apply the timeout, and binding it first keeps the
        // requested local address and port.
        Socket socket = factory.createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }

    /**
     * Layers TLS over a socket that is already connected. autoClose decides whether closing the
     * TLS socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, host, port, autoClose);
    }
}
