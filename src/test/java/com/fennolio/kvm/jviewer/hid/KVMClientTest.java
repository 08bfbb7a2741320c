/*
 * Checks the viewer's side of the KVM link over a loopback socket, and the USB input reports it
 * sends. Every expected packet is built with packet(), which is the IVTP header followed by the
 * body. The assertions therefore compare whole packets byte for byte with what the code under test
 * writes.
 */
package com.fennolio.kvm.jviewer.hid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;
import com.fennolio.kvm.jviewer.kvmpkts.USBKeyProcessor;
import com.fennolio.kvm.jviewer.kvmpkts.USBKeyboardRep;
import com.fennolio.kvm.jviewer.kvmpkts.USBMouseRep;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import org.junit.Test;

public class KVMClientTest {
    /**
     * Reserves seven bytes for the header, the same size the keep-alive answer is read with below.
     * The header's length field is the body length, so packet(33, new byte[0]) is a bare header.
     */
    private static byte[] packet(int type, byte[] data) {
        return ByteBuffer.allocate(7 + data.length).put(new IVTPPktHdr((byte) type, data.length, (short) 0).array()).put(data).array();
    }

    @Test
    public void readersJoinFragmentsAndAnswerKeepAlive() throws Exception {
        // Port 0 lets the system pick a free loopback port, which the client is then given. The
        // listening socket has to exist before connect() is called.
        ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
        final ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // The anonymous subclass collects the remaining bytes of each frame instead of drawing
        // them. The other constructor arguments are left at 0, null and false.
        KVMClient client = new KVMClient(new byte[] {127, 0, 0, 1}, server.socket().getLocalPort(), 0, null, false, null) {
            public void onNewFrame(ByteBuffer frame) {
                frames.write(frame.array(), frame.position(), frame.remaining());
            }
        };
        client.connect();
        // connect() returns before accept(), because the pending connection waits in the listen
        // backlog. bmc is the server's end of that connection.
        SocketChannel bmc = server.accept();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Two type-1 packets carry one frame in two pieces. Their first two bytes are not frame
        // data: only 'a', 'b' and then 'c' reach onNewFrame.
        sent.write(packet(1, new byte[] {0, 0, 'a', 'b'}));
        sent.write(packet(1, new byte[] {1, (byte) 0x80, 'c'}));
        // Type 33 has no body, and the client must answer it with a bare type-34 header.
        sent.write(packet(33, new byte[0]));
        bmc.write(ByteBuffer.wrap(sent.toByteArray()));
        // The pause lets every written byte reach the client's socket before reading. Ten
        // onReadEvent calls, more than the three packets, keep the test from depending on how much
        // one call consumes.
        Thread.sleep(200);
        for (int i = 0; i < 10; i++)
            client.onReadEvent();
        assertEquals("abc", frames.toString());
        ByteBuffer answer = ByteBuffer.allocate(7);
        // A blocking read of exactly seven bytes, which is the whole answer.
        bmc.read(answer);
        assertArrayEquals(new IVTPPktHdr((byte) 34, 0, (short) 0).array(), answer.array());
        server.close();
    }

    @Test
    public void keyboardReportHoldsModifiersKeysAndJapaneseKeysOnlyInJapanese() {
        USBKeyboardRep rep = new USBKeyboardRep();
        // Right Control sets bit 0x10 of the modifier byte and A sets key usage 0x04, as in the
        // USB HID keyboard report. Code 1000 adds no key while the English layout is active.
        rep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT, true);
        rep.set(KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD, true);
        rep.set(1000, KeyEvent.KEY_LOCATION_STANDARD, true);
        assertArrayEquals(packet(4, new byte[] {1, 0x10, 0, 0x04, 0, 0, 0, 0, 0}), rep.report());
        rep.set(KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD, false);
        // While the Japanese layout is on, 1000 fills the key slot that A left with 0x89. English
        // is restored at once so the singleton's layout does not carry into other tests.
        USBKeyProcessor.getInstance().toJapanKeyboard();
        rep.set(1000, KeyEvent.KEY_LOCATION_STANDARD, true);
        USBKeyProcessor.getInstance().toEnglishKeyboard();
        assertArrayEquals(packet(4, new byte[] {1, 0x10, 0, (byte) 0x89, 0, 0, 0, 0, 0}), rep.report());
    }

    /** In absolute mode a click is where the pointer was moved, not at the corner. */
    @Test
    public void absoluteClickKeepsThePointersPosition() {
        USBMouseRep rep = new USBMouseRep();
        // The first call only moves the pointer to the far corner of a 1024x768 screen; the second
        // presses button 1 with coordinates 0, 0. The report keeps 0x7FFF on both axes, low byte
        // first (-1, then 0x7F), which is where the move put the pointer.
        rep.set((byte) 0, 1023, 767, USBMouseRep.ABSOLUTE_MOUSE_MODE, 1024, 768);
        rep.set((byte) 1, 0, 0, USBMouseRep.ABSOLUTE_MOUSE_MODE, 1024, 768);
        assertArrayEquals(packet(4, new byte[] {2, 1, -1, 0x7F, -1, 0x7F}), rep.report());
    }
}
