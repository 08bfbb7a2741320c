package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.communication.SSLWrapper;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Reads the data of a control packet on the video channel into the client's m_ctrlMsg, then lets
 * the client act on it.
 */
public class CtrlReader implements KVMReader {
    private final KVMClient m_client;

    public CtrlReader(KVMClient client) {
        m_client = client;
    }

    public void initialize() {
        // The buffer is exactly the payload size, so a payload of 0 bytes is complete at once.
        m_client.m_ctrlMsg = m_client.m_pktHdr == null ? null : ByteBuffer.allocate(m_client.m_pktHdr.pktSize);
    }

    public int read(SocketChannel sockCh, SSLWrapper ssl_wrapper) {
        int n = HeaderReader.fill(m_client, sockCh, ssl_wrapper, m_client.m_ctrlMsg);
        // The header reader is reset and made current before the message is handled, so a state
        // change made while handling is not overwritten.
        if (!m_client.m_ctrlMsg.hasRemaining()) {
            m_client.getHdrReader().initialize();
            m_client.setState(m_client.getHdrReader());
            m_client.onControlMessage();
        }
        return n;
    }
}
