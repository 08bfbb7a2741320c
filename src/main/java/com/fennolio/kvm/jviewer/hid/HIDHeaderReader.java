/*
 * Reads the 7-byte IVTP header of each HID channel packet into a reused buffer and stores it as
 * the client's m_HIDpktHdr. It then switches the HID state to the HIDCtrlReader, which allocates a
 * buffer of the payload size.
 */
package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.communication.SSLWrapper;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Reads the header of the next packet on the HID channel and goes on to its data.
 */
public class HIDHeaderReader implements KVMReader {
    private final KVMClient m_client;
    private final ByteBuffer m_buf = ByteBuffer.allocate(IVTPPktHdr.HDR_SIZE);

    public HIDHeaderReader(KVMClient client) {
        m_client = client;
    }

    public void initialize() {
        m_buf.clear();
    }

    public int read(SocketChannel sockCh, SSLWrapper ssl_wrapper) {
        int n = HeaderReader.fill(m_client, sockCh, ssl_wrapper, m_buf);
        if (!m_buf.hasRemaining()) {
            IVTPPktHdr hdr = new IVTPPktHdr();
            hdr.set(m_buf);
            m_client.m_HIDpktHdr = hdr;
            // The buffer is cleared now, so the next header starts filling from its beginning.
            initialize();
            HIDCtrlReader next = m_client.getHIDCtrlReader();
            next.initialize();
            m_client.setHIDState(next);
            // No further bytes would arrive to complete an empty payload, so it is read at once.
            // The zero-length fill finishes it and hands the state back to this reader.
            if (hdr.pktSize == 0)
                next.read(sockCh, ssl_wrapper);
        }
        return n;
    }
}
