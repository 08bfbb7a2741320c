package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.communication.SSLWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;

/**
 * Reads the 2-byte fragment number that starts a video fragment: its high bit marks the last
 * fragment of a frame, 0 the first.
 */
public class FragNumReader implements KVMReader {
    private final KVMClient m_client;
    private final ByteBuffer m_buf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);

    public FragNumReader(KVMClient client) {
        m_client = client;
    }

    public void initialize() {
        m_buf.clear();
    }

    public int read(SocketChannel sockCh, SSLWrapper ssl_wrapper) {
        int n = HeaderReader.fill(m_client, sockCh, ssl_wrapper, m_buf);
        if (!m_buf.hasRemaining()) {
            // An absolute little-endian read: bytes 03 80 give 0x8003, the last fragment, number
            // 3. The short is negative whenever the high bit is set, so users mask it.
            m_client.m_fragNum = m_buf.getShort(0);
            // FragReader's initialize reads m_fragNum, so the number must be stored first.
            m_client.getFragReader().initialize();
            m_client.setState(m_client.getFragReader());
        }
        return n;
    }
}
