/*
 * Frames IPMI v1.5 LAN packets and exchanges them over a UDP socket. send wraps a message in the
 * RMCP header, the session fields and, for MD5 or password authentication, an AuthCode. exchange
 * then picks the answer by sequence number and command, and unwrap strips its session header.
 * RMCPSessionController sets authType, password, sessionID and sessionSeq while it logs in.
 * exchange and its static rqSeq counter are shared with RMCPPlus.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Observable;
import java.util.function.Function;

/**
 * IPMI v1.5 messaging over LAN: each message in an RMCP packet with the IPMI 1.5 session
 * header. Before a session is activated (session ID 0) it carries the messages allowed outside
 * a session; RMCPSessionController fills in the session.
 */
public class RMCP extends IPMINetworkInterface {
    static final byte[] RMCP_HEADER = {0x06, 0x00, (byte) 0xFF, 0x07};
    static final byte AUTH_NONE = 0x00;
    static final byte AUTH_MD5 = 0x02;
    static final byte AUTH_PASSWORD = 0x04;
    /**
     * Shared by every RMCP and RMCPPlus exchange and changed only under the lock on RMCP.class.
     */
    private static int rqSeq = 0;

    IPMIInterfaceConfig config;
    UDPSocket socket;
    byte authType = AUTH_NONE;
    int sessionID = 0;
    int sessionSeq = 0;
    byte[] password = new byte[16];

    public void initialize(IPMIInterfaceConfig config) {
        this.config = config;
        socket = UDPSocket.open(config);
    }

    public void closeSocket() {
        socket.close();
    }

    public IPMIMessage send(IPMIMessage message) {
        return exchange(socket, message, this::wrap, this::unwrap);
    }

    public void drop(IIPMIMessage message) {
        socket.dropPacket(wrap(message.raw()));
    }

    byte[] wrap(byte[] message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(RMCP_HEADER);
        out.write(authType);
        out.writeBytes(le(sessionSeq));
        out.writeBytes(le(sessionID));
        // The AuthCode uses sessionSeq before the increment below, so it signs the number the
        // packet carries.
        if (authType != AUTH_NONE)
            out.writeBytes(authCode(authType, password, sessionID, message, sessionSeq));
        out.write(message.length);
        out.writeBytes(message);
        // Sequence 0 stays 0 while no session is active; once Activate Session has set a starting
        // number, each wrapped packet, dropped ones included, takes the next one.
        if (sessionSeq != 0)
            sessionSeq++;
        return out.toByteArray();
    }

    byte[] unwrap(byte[] packet) {
        // Rejects short packets, packets whose byte 3 differs from the header's last byte 07h, and
        // packets with authentication type 06h, the format RMCPPlus.unpack takes.
        if (packet.length < 14 || packet[3] != 0x07 || packet[4] == 0x06)
            return null;
        // The message length byte comes after 4 header bytes, the auth type, 4 sequence bytes and
        // 4 session bytes, so it sits at 13 without an AuthCode, or 16 bytes later at 29 with one.
        int at = packet[4] == AUTH_NONE ? 13 : 29;
        return Arrays.copyOfRange(packet, at + 1, at + 1 + (packet[at] & 0xFF));
    }

    /**
     * The IPMI 1.5 AuthCode: the password itself, or MD5 of password, session ID, message,
     * sequence number and password.
     */
    static byte[] authCode(byte authType, byte[] password, int sessionID, byte[] message, int seq) {
        if (authType == AUTH_PASSWORD)
            return password;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(password);
            md5.update(le(sessionID));
            md5.update(message);
            md5.update(le(seq));
            md5.update(password);
            return md5.digest();
        } catch (Exception ex) {
            return null;
        }
    }

    static byte[] le(int value) {
        byte[] b = new byte[4];
        ByteUtility.intTo4Bytes(b, 0, value);
        return b;
    }

    static int le(byte[] b, int offset) {
        return ByteUtility.fourBytesToIntByLSBFirst(ByteUtility.getBytes(b, offset, 4));
    }

    /**
     * Gives the request the next sequence number (1 to 63; 0 stays for dropped messages), sends
     * it and waits for the answer with that sequence number and command.
     */
    static IPMIMessage exchange(UDPSocket socket, IPMIMessage request, Function<byte[], byte[]> wrap,
            Function<byte[], byte[]> unwrap) {
        synchronized (RMCP.class) {
            // Cycles 1, 2 ... 63, then 63 % 63 + 1 = 1 again; shifted left by 2, it leaves the LUN
            // bits zero.
            rqSeq = rqSeq % 63 + 1;
            request.rqSeqLun = (byte) (rqSeq << 2);
        }
        // Recomputed after rqSeqLun is set, so the checksum is taken over the final sequence
        // number.
        request.checkSum2 = request.calcCheckSum2();
        debug(request);
        // A one-element array lets the lambda assign the last packet it tested, which is the match
        // when one came.
        byte[][] answer = new byte[1][];
        socket.sendPacket(wrap.apply(request.raw()), p -> {
            answer[0] = unwrap.apply(p);
            // A packet that does not unwrap or belongs to another request makes the filter return
            // false, so the socket keeps waiting.
            return answer[0] != null && answer[0].length >= 8 && answer[0][4] == request.rqSeqLun
                    && answer[0][5] == request.cmd;
        });
        // A null socket.result, as when no matching answer came, ends the exchange with null.
        IPMIMessage response = socket.result == null ? null : IPMIMessage.fromRaw(answer[0]);
        debug(response);
        return response;
    }

    /**
     * Prints the traffic at GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL unless PAUSE_DEBUG holds it.
     */
    static void debug(IPMIMessage message) {
        if (message == null || GlobalDefine.PAUSE_DEBUG)
            return;
        String who = message.direction == IPMIMessage.REQUEST ? "IPMI Request : " : "BMC Response : ";
        switch (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL) {
        case 1:
            MOut.G().println(who + ByteUtility.bytesToHex(message.humanReadRaw()));
            break;
        case 2:
            MOut.G().println(who + ByteUtility.bytesToHex(message.raw()));
            break;
        case 3:
            MOut.G().print(message.toString());
            break;
        }
    }

    /**
     * The v1.5 interface takes no SOL packets, so listening and observing do nothing.
     */
    public void startListen() {
    }

    public void stopListen() {
    }

    public void stopProxy() {
        if (config.getProxyConfig() != null && config.getProxyConfig().isProxyEnabled)
            config.getProxyConfig().stopProxy(socket);
    }

    public void update(Observable o, Object arg) {
    }
}
