package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.communication.SSLWrapper;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Reads the data of a HID channel packet into the client's m_HIDctrlMsg, then lets the client act
 * on it.
 */
public class HIDCtrlReader implements KVMReader {
    private final KVMClient m_client;

    public HIDCtrlReader(KVMClient client) {
        m_client = client;
    }

    public void initialize() {
        // The buffer is exactly the payload size, so a payload of 0 bytes is complete at once.
        m_client.m_HIDctrlMsg = m_client.m_HIDpktHdr == null ? null : ByteBuffer.allocate(m_client.m_HIDpktHdr.pktSize);
    }

    public int read(SocketChannel sockCh, SSLWrapper ssl_wrapper) {
        int n = HeaderReader.fill(m_client, sockCh, ssl_wrapper, m_client.m_HIDctrlMsg);
        // The HID header reader is made current before the packet is handled, so a state change
        // made while handling is kept.
        if (!m_client.m_HIDctrlMsg.hasRemaining()) {
            m_client.getHIDHdrReader().initialize();
            m_client.setHIDState(m_client.getHIDHdrReader());
            m_client.onHIDPacket();
        }
        return n;
    }
}
