/*
 * Registers a client's video and HID channels on one selector for reads. run then dispatches each
 * ready key to the client attached to it until destroyListener clears the flag. startListener must
 * set the flag before run begins, or the loop ends at once and the selector is closed.
 */
package com.fennolio.kvm.jviewer.communication;

import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.hid.KVMClient;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * The selector loop of a KVM session: hands each readable channel to its client, and keeps on
 * while decrypted data is still waiting.
 */
public class NWListener implements Runnable {
    private Selector m_selector;
    private volatile boolean m_running;

    public int addChannels(KVMClient client) {
        try {
            if (m_selector == null)
                m_selector = Selector.open();
            // Both keys carry the client, so run tells which channel fired by comparing the key's
            // channel with the client's fields.
            client.m_sockCh.register(m_selector, SelectionKey.OP_READ, client);
            client.m_HIDsockCh.register(m_selector, SelectionKey.OP_READ, client);
            return 0;
        } catch (IOException e) {
            Debug.out.println("addChannels: " + e);
            return -1;
        }
    }

    public void removeChannels(KVMClient client) {
        cancel(client.m_sockCh.keyFor(m_selector));
        cancel(client.m_HIDsockCh.keyFor(m_selector));
    }

    private static void cancel(SelectionKey key) {
        if (key != null)
            key.cancel();
    }

    public void startListener() {
        m_running = true;
    }

    public void destroyListener() {
        m_running = false;
        // Wakes a select that would otherwise wait up to a second before the cleared flag is seen.
        m_selector.wakeup();
    }

    public void run() {
        try {
            while (m_running) {
                m_selector.select(1000);
                for (Iterator<SelectionKey> it = m_selector.selectedKeys().iterator(); it.hasNext();) {
                    SelectionKey key = it.next();
                    // The key must leave the selected set, or it would be handled again in the
                    // next round.
                    it.remove();
                    if (!key.isValid())
                        continue;
                    KVMClient client = (KVMClient) key.attachment();
                    if (key.channel() == client.m_sockCh) {
                        // Keeps reading while the client reports data waiting, because decrypted
                        // bytes already buffered in memory do not make the socket readable again.
                        do
                            client.onReadEvent();
                        while (m_running && client.IsVideoDataAvailable());
                    } else {
                        do
                            client.onHIDReadEvent();
                        while (m_running && client.IsHIDDataAvailable() && !client.hid_invalid_flag);
                    }
                }
            }
            // Reached only after a normal stop; an IOException skips closing the selector.
            m_selector.close();
        } catch (IOException e) {
            Debug.out.println("listener: " + e);
        }
    }
}
