/*
 * Step of the video channel's read state machine that runs after FragNumReader has stored the
 * fragment number. initialize works out how many payload bytes remain, and read appends them to
 * one frame buffer shared by all fragments of a frame. When a fragment is complete, control
 * returns to the header reader. Only a fragment with the high bit set passes the flipped frame to
 * onNewFrame.
 */
package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.communication.SSLWrapper;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Collects the fragments of a video frame; the last one hands the whole frame to the client.
 */
public class FragReader implements KVMReader {
    private final KVMClient m_client;
    private ByteBuffer m_frame;
    private int m_left;

    public FragReader(KVMClient client) {
        m_client = client;
    }

    public void initialize() {
        // The packet size counts the 2-byte fragment number already read, so a 1026-byte packet
        // leaves 1024 bytes of data.
        m_left = m_client.m_pktHdr == null ? 0 : m_client.m_pktHdr.pktSize - 2;
        if (m_frame == null)
            m_frame = ByteBuffer.allocate(KVMClient.MAX_FRAGMENT_SIZE);
        // A fragment number of 0, ignoring the last-fragment bit, starts a new frame and drops
        // earlier bytes. Any other number appends at the current position.
        if ((m_client.m_fragNum & 0x7FFF) == 0)
            m_frame.clear();
    }

    public void clearBuffer() {
        m_frame = null;
    }

    public int read(SocketChannel sockCh, SSLWrapper ssl_wrapper) {
        // The limit stops the read at this fragment's end, so bytes of the next packet stay in the
        // channel. The limit is set back to capacity right after.
        m_frame.limit(m_frame.position() + m_left);
        int n = HeaderReader.fill(m_client, sockCh, ssl_wrapper, m_frame);
        if (n > 0)
            m_left -= n;
        m_frame.limit(m_frame.capacity());
        if (m_left == 0) {
            if ((m_client.m_fragNum & 0x8000) != 0) {
                m_frame.flip();
                m_client.onNewFrame(m_frame);
                // The buffer is reused for the next frame as soon as onNewFrame returns.
                m_frame.clear();
            }
            m_client.getHdrReader().initialize();
            m_client.setState(m_client.getHdrReader());
        }
        return n;
    }
}
