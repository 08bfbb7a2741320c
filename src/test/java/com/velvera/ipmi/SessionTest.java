/*
 * Logs in to the BMC at ADDRESS with each listed cipher suite. It round-trips one encrypted,
 * integrity-checked RMCP+ payload through pack and unpack with hand-set keys. It also checks
 * UDPSocket's retry, using a local socket that answers only the second datagram it gets.
 */
package com.velvera.ipmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.algo.HMAC_SHA1_96;
import com.velvera.ipmi.text.ToolTest;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class SessionTest extends ToolTest {

    /** Both ends derive SIK, K1 and K2 alike for every RAKP, integrity and AES combination. */
    @Test
    public void everyCipherSuiteLogsIn() {
        // OEM_RAKP_FLAG is a static read during startup. It is set only for suite 12 and cleared
        // right after, so it does not reach the next suite or other tests.
        for (int suite : new int[] {0, 1, 2, 3, 6, 7, 8, 11, 12}) {
            IPMIInterfaceConfig config = new IPMIInterfaceConfig();
            config.setIp(ADDRESS);
            config.setUserName("ADMIN");
            config.setPassword("ADMIN");
            config.setCipherSuiteID((byte) suite);
            GlobalDefine.OEM_RAKP_FLAG = suite == 12;
            RMCPPlusSessionController controller = new RMCPPlusSessionController();
            IPMIInterface session = controller.startup(config);
            GlobalDefine.OEM_RAKP_FLAG = false;
            assertNotNull("suite " + suite, session);
            // A device query over the new session proves that the derived keys work in both
            // directions before the session is closed.
            assertNotNull("suite " + suite, new IPMIGlobalCommand(session).getDevice());
            assertTrue(controller.closeSession());
        }
    }

    @Test
    public void sessionPacketIsEncryptedAndChecked() {
        RMCPPlus rmcpPlus = new RMCPPlus();
        rmcpPlus.rmcpPlusSession = session(new byte[20]);
        byte[] payload = "twenty bytes of data".getBytes();
        byte[] packet = rmcpPlus.pack(RMCPPlus.PAYLOAD_IPMI, payload);
        assertArrayEquals(payload, rmcpPlus.unpack(packet, RMCPPlus.PAYLOAD_IPMI));
        // A one-byte K1 changes the integrity key, so the check fails and unpack gives null
        // instead of the payload.
        rmcpPlus.rmcpPlusSession = session(new byte[] {1});
        assertNull(rmcpPlus.unpack(packet, RMCPPlus.PAYLOAD_IPMI));
        rmcpPlus.rmcpPlusSession = session(new byte[20]);
        // With the right keys back in place, flipping one bit of the packed bytes is also caught
        // and gives null.
        packet[30] ^= 1;
        assertNull(rmcpPlus.unpack(packet, RMCPPlus.PAYLOAD_IPMI));
    }

    /**
     * K2 is twenty zero bytes in every session built here, so only K1 differs between the cases.
     */
    private static RMCPPlus.Session session(byte[] k1) {
        RMCPPlus.Session s = new RMCPPlus.Session();
        s.integrity = new HMAC_SHA1_96();
        s.encrypted = true;
        s.k1 = k1;
        s.k2 = new byte[20];
        return s;
    }

    @Test
    public void lostReplyIsRetriedThenNull() throws Exception {
        // Port 0 on the BMC address picks a free port. try-with-resources closes the socket even
        // when an assertion fails.
        try (DatagramSocket bmc = new DatagramSocket(0, InetAddress.getByName(ADDRESS))) {
            new Thread(() -> {
                try {
                    // The first datagram is read and dropped. Only the client's resend gets the
                    // reply, which goes to the address of that second datagram.
                    DatagramPacket p = new DatagramPacket(new byte[8], 8);
                    bmc.receive(p);
                    bmc.receive(p);
                    bmc.send(new DatagramPacket("ok".getBytes(), 2, p.getSocketAddress()));
                } catch (Exception ex) {
                }
            }).start();
            UDPSocket socket = new UDPSocket(ADDRESS, bmc.getLocalPort(), 1, 1);
            assertTrue(socket.sendPacket(new byte[] {1}));
            assertEquals("ok", new String(socket.result));
            // The second send gets no reply because the thread has ended after its one answer.
            // result is reset to null instead of keeping "ok".
            assertFalse(socket.sendPacket(new byte[] {2}));
            assertNull(socket.result);
            socket.close();
        }
    }
}
