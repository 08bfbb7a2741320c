package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.communication.SSLWrapper;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Reads the header of the next packet on the video channel. A video fragment (type 1) goes on to
 * its fragment number, any other packet to its control data.
 */
public class HeaderReader implements KVMReader {
    static final byte VIDEO_FRAGMENT = 1;

    private final KVMClient m_client;
    private final ByteBuffer m_buf = ByteBuffer.allocate(IVTPPktHdr.HDR_SIZE);

    public HeaderReader(KVMClient client) {
        m_client = client;
    }

    public void initialize() {
        m_buf.clear();
    }

    /**
     * Each call adds to m_buf; nothing else happens until all 7 header bytes are in.
     */
    public int read(SocketChannel sockCh, SSLWrapper ssl_wrapper) {
        int n = fill(m_client, sockCh, ssl_wrapper, m_buf);
        if (m_buf.hasRemaining())
            return n;
        IVTPPktHdr hdr = new IVTPPktHdr();
        hdr.set(m_buf);
        m_client.m_pktHdr = hdr;
        // Cleared before moving on, so the next header fills from byte 0.
        initialize();
        KVMReader next = hdr.type == VIDEO_FRAGMENT ? m_client.getFragNumReader() : m_client.getCtrlReader();
        next.initialize();
        m_client.setState(next);
        // Only a control packet can be complete at once; a video fragment still waits for its
        // 2-byte fragment number.
        if (hdr.type != VIDEO_FRAGMENT && hdr.pktSize == 0)
            next.read(sockCh, ssl_wrapper);
        return n;
    }

    /**
     * Moves what has arrived into dst, from the SSL wrapper's decrypted bytes or the channel.
     * When the BMC closes the channel the session ends; returns -1 then.
     */
    static int fill(KVMClient client, SocketChannel sockCh, SSLWrapper ssl, ByteBuffer dst) {
        int n;
        try {
            n = ssl != null ? ssl.GetBytes(dst) : sockCh.read(dst);
        } catch (IOException e) {
            n = -1;
        }
        // End of stream or an I/O error stops the video and the session, but only while
        // redirection is on.
        if (n < 0 && client.redirection()) {
            client.app.OnVideoStopRedirection();
            client.app.OnSessionStopCmd((short) 0);
        }
        return n;
    }
}
