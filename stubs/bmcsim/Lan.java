/*
 * Listens for UDP datagrams on port 623 in its own daemon thread and routes each one by RMCP class
 * and payload kind. The kinds are a presence ping, an IPMI 1.5 message or an RMCP+ open-session,
 * RAKP or payload packet. Each opened message is passed to the BMC's handleMessage with the
 * session's user, privilege and ID, and the reply is framed, and signed or encrypted where the
 * session calls for it. Session state sits in a concurrent map keyed by session ID, which the
 * receive thread and sendSol share. The constructor registers the session commands with the BMC
 * and links its SOL, and apart from a few pre-session commands, messages are answered only once a
 * session exists.
 */
package bmcsim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the BMC stand-in: its LAN channel on UDP port 623 of its address. Answers the RMCP
 * presence ping, IPMI 1.5 sessions (AuthCode none, MD5 or straight password) and RMCP+ sessions
 * (RAKP-HMAC-SHA1/MD5, HMAC-SHA1-96, HMAC-MD5-128 and MD5-128 integrity, AES-CBC-128), and the
 * session commands: Get Channel Authentication Capabilities, Get Session Challenge, Activate
 * Session, Set Session Privilege Level, Close Session and Get Session Info.
 */
public class Lan extends Thread {
    final BMC bmc;
    private final DatagramSocket socket;
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int handles;

    private static class Session {
        int id, consoleId, handle, userId, privilege, maxPrivilege, outSeq;
        String user = "";
        byte[] password;
        boolean active, plus;
        int authType;
        byte[] challenge;
        int auth, integrity, confidentiality;
        byte[] roleAndName, rm, rc, k1, k2;
        InetAddress address;
        int port;
    }

    Lan(BMC bmc) throws IOException {
        super("BMC " + bmc.address);
        setDaemon(true);
        this.bmc = bmc;
        socket = new DatagramSocket(new InetSocketAddress(bmc.address, 623));
        bmc.register(0x06, 0x38, this::channelAuthenticationCapabilities);
        bmc.register(0x06, 0x39, this::sessionChallenge);
        bmc.register(0x06, 0x3A, this::activateSession);
        bmc.register(0x06, 0x3B, this::setSessionPrivilege);
        bmc.register(0x06, 0x3C, this::closeSession);
        bmc.register(0x06, 0x3D, this::sessionInfo);
        bmc.sol.lan = this;
        start();
    }

    void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                byte[] out = packet(Arrays.copyOf(buffer, in.getLength()), in.getAddress(), in.getPort());
                if (out != null)
                    socket.send(new DatagramPacket(out, out.length, in.getAddress(), in.getPort()));
            } catch (IOException | RuntimeException ex) {
                // a closed socket ends the loop; a malformed packet is dropped
            }
        }
    }

    private byte[] packet(byte[] p, InetAddress from, int port) {
        if (p.length < 12 || p[0] != 0x06)
            return null;
        if (p[3] == 0x06)
            return p[8] == (byte) 0x80 ? pong(p) : null;
        if (p[3] != 0x07)
            return null;
        return p[4] == 0x06 ? rmcpPlus(p, from, port) : ipmi15(p, from, port);
    }

    private static byte[] pong(byte[] ping) {
        byte[] pong = new byte[28];
        System.arraycopy(ping, 0, pong, 0, 8);
        pong[8] = 0x40;
        pong[9] = ping[9];
        pong[11] = 0x10;
        System.arraycopy(ping, 4, pong, 12, 4);
        pong[20] = (byte) 0x81;
        return pong;
    }

    /** Outside a session only these application commands and DCMI's Get Capabilities are taken. */
    private static boolean preSession(byte[] msg) {
        return (msg[1] >> 2 & 0x3F) == 0x06 && (msg[5] == 0x37 || msg[5] == 0x38 || msg[5] == 0x39)
                || (msg[1] >> 2 & 0x3F) == 0x2C && msg[5] == 0x01;
    }

    private byte[] ipmi15(byte[] p, InetAddress from, int port) {
        int seq = BMC.number(p, 5, 4);
        int id = BMC.number(p, 9, 4);
        int at = p[4] == 0 ? 13 : 29;
        byte[] msg = Arrays.copyOfRange(p, at + 1, at + 1 + (p[at] & 0xFF));
        Session s = sessions.get(id);
        byte[] answer;
        if (id == 0 && preSession(msg)) {
            answer = bmc.handleMessage(msg, "", 0, 0);
        } else if (s != null && !s.plus && p[4] == s.authType && (s.active || msg[5] == 0x3A)) {
            s.address = from;
            s.port = port;
            // The inbound sequence number is used only inside the AuthCode check. Unlike a BMC
            // following IPMI, this code keeps no window of accepted numbers, so repeated or
            // out-of-order numbers are still answered.
            boolean signed = p[4] == 0 || Arrays.equals(Arrays.copyOfRange(p, 13, 29), authCode15(s, id, msg, seq));
            answer = signed ? bmc.handleMessage(msg, s.user, s.privilege, id) : BMC.reply(msg, new byte[] {(byte) 0xCC});
        } else {
            return null;
        }
        boolean inSession = s != null && s.active;
        int outSeq = inSession ? s.outSeq++ : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0x06, 0x00, (byte) 0xFF, 0x07, (byte) (inSession ? s.authType : 0)});
        out.writeBytes(BMC.bytes(outSeq, 4));
        out.writeBytes(BMC.bytes(inSession ? id : 0, 4));
        if (inSession && s.authType != 0)
            out.writeBytes(authCode15(s, id, answer, outSeq));
        out.write(answer.length);
        out.writeBytes(answer);
        return out.toByteArray();
    }

    private static byte[] authCode15(Session s, int id, byte[] msg, int seq) {
        byte[] password = Arrays.copyOf(s.password, 16);
        if (s.authType == 0x04)
            return password;
        MessageDigest md5 = digest();
        md5.update(password);
        md5.update(BMC.bytes(id, 4));
        md5.update(msg);
        md5.update(BMC.bytes(seq, 4));
        md5.update(password);
        return md5.digest();
    }

    private byte[] channelAuthenticationCapabilities(Request r) {
        boolean plus = (r.data[0] & 0x80) != 0 && !bmc.ipmi15;
        // The channel number byte is always 1, whatever channel the request names. Under IPMI the
        // requested channel is returned instead, or, for Eh, the channel the request arrived on.
        return new byte[] {0, 0x01, (byte) (0x15 | (plus ? 0x80 : 0)), 0x04, (byte) (bmc.ipmi15 ? 0x01 : 0x03), 0, 0,
            0, 0};
    }

    private Session newSession(boolean plus) {
        Session s = new Session();
        do
            s.id = random.nextInt();
        while (s.id == 0 || sessions.containsKey(s.id));
        s.plus = plus;
        s.handle = ++handles & 0xFF;
        sessions.put(s.id, s);
        return s;
    }

    private void setUser(Session s, int userId) {
        s.userId = userId;
        s.user = bmc.users[userId].name;
        s.password = bmc.users[userId].password.getBytes();
    }

    private byte[] sessionChallenge(Request r) {
        int userId = bmc.userId(new String(r.data, 1, 16).trim());
        if (userId == 0)
            return new byte[] {(byte) 0x81};
        Session s = newSession(false);
        setUser(s, userId);
        s.authType = r.data[0];
        s.challenge = new byte[16];
        random.nextBytes(s.challenge);
        return BMC.concat(new byte[] {0}, BMC.bytes(s.id, 4), s.challenge);
    }

    private byte[] activateSession(Request r) {
        Session s = sessions.get(r.sessionId);
        if (r.data[0] != s.authType || !Arrays.equals(s.challenge, Arrays.copyOfRange(r.data, 2, 18)))
            return new byte[] {(byte) 0xCC};
        if (r.data[1] > bmc.users[s.userId].privilege)
            return new byte[] {(byte) 0x86};
        s.active = true;
        s.maxPrivilege = r.data[1];
        s.privilege = Math.min(2, s.maxPrivilege);
        s.outSeq = BMC.number(r.data, 18, 4);
        return BMC.concat(new byte[] {0, (byte) s.authType}, BMC.bytes(s.id, 4), BMC.bytes(1, 4),
                new byte[] {(byte) s.maxPrivilege});
    }

    private byte[] setSessionPrivilege(Request r) {
        Session s = sessions.get(r.sessionId);
        if (r.data[0] > s.maxPrivilege)
            return new byte[] {(byte) 0x81};
        if (r.data[0] != 0)
            s.privilege = r.data[0];
        return new byte[] {0, (byte) s.privilege};
    }

    private byte[] closeSession(Request r) {
        return sessions.remove(BMC.number(r.data, 0, 4)) == null ? new byte[] {(byte) 0x87} : new byte[] {0};
    }

    /**
     * Session index FFh asks for the session of the ID that follows, any other the caller's own.
     */
    private byte[] sessionInfo(Request r) {
        Session s = sessions.get((r.data[0] & 0xFF) == 0xFF ? BMC.number(r.data, 1, 4) : r.sessionId);
        if (s == null || !s.active)
            return new byte[] {(byte) 0xCB};
        int active = (int) sessions.values().stream().filter(x -> x.active).count();
        return BMC.concat(new byte[] {0, (byte) s.handle, 10, (byte) active, (byte) s.userId, (byte) s.privilege,
            (byte) ((s.plus ? 0x10 : 0) | 0x01)}, s.address.getAddress(), new byte[6], new byte[] {(byte) (s.port >> 8), (byte) s.port});
    }

    private byte[] rmcpPlus(byte[] p, InetAddress from, int port) {
        int length = BMC.number(p, 14, 2);
        byte[] payload = Arrays.copyOfRange(p, 16, 16 + length);
        switch (p[5] & 0x3F) {
        case 0x10:
            return openSession(payload, from, port);
        case 0x12:
            return rakp1(payload);
        case 0x14:
            return rakp3(payload);
        case 0x00:
            return ipmi20(p, BMC.number(p, 6, 4), payload);
        case 0x01:
            Session s = sessions.get(BMC.number(p, 6, 4));
            byte[] sol = plus(s) ? open(s, p, payload) : null;
            if (sol != null)
                bmc.sol.packet(s.id, sol);
            return null;
        default:
            return null;
        }
    }

    private byte[] openSession(byte[] q, InetAddress from, int port) {
        int status = q[12] > 2 ? 0x04 : q[20] > 3 ? 0x05 : q[28] > 1 ? 0x10 : 0;
        byte[] head = BMC.concat(new byte[] {q[0], (byte) status, 0x04, 0}, Arrays.copyOfRange(q, 4, 8));
        if (status != 0)
            return pack(null, 0x11, head);
        Session s = newSession(true);
        s.address = from;
        s.port = port;
        s.consoleId = BMC.number(q, 4, 4);
        s.auth = q[12];
        s.integrity = q[20];
        s.confidentiality = q[28];
        return pack(null, 0x11, BMC.concat(head, BMC.bytes(s.id, 4), Arrays.copyOfRange(q, 8, 32)));
    }

    private byte[] rakp1(byte[] q) {
        Session s = sessions.get(BMC.number(q, 4, 4));
        if (s == null || !s.plus || s.active)
            return null;
        byte[] consoleId = BMC.bytes(s.consoleId, 4);
        int userId = bmc.userId(new String(q, 28, q[27]));
        int status = userId == 0 ? 0x0D : (q[24] & 0x0F) > bmc.users[userId].privilege ? 0x0A : 0;
        if (status != 0) {
            sessions.remove(s.id);
            return pack(null, 0x13, BMC.concat(new byte[] {q[0], (byte) status, 0, 0}, consoleId));
        }
        setUser(s, userId);
        s.maxPrivilege = q[24] & 0x0F;
        s.rm = Arrays.copyOfRange(q, 8, 24);
        s.rc = new byte[16];
        random.nextBytes(s.rc);
        s.roleAndName = BMC.concat(new byte[] {q[24]}, Arrays.copyOfRange(q, 27, 28 + q[27]));
        byte[] code = mac(s.auth, s.password, BMC.concat(consoleId, BMC.bytes(s.id, 4), s.rm, s.rc, bmc.guid, s.roleAndName));
        return pack(null, 0x13, BMC.concat(new byte[] {q[0], 0, 0, 0}, consoleId, s.rc, bmc.guid, code));
    }

    /**
     * Takes the key exchange code with or without the privilege (the tool's OEM RAKP variant).
     */
    private byte[] rakp3(byte[] q) {
        Session s = sessions.get(BMC.number(q, 4, 4));
        if (s == null || s.rc == null || s.active)
            return null;
        byte[] consoleId = BMC.bytes(s.consoleId, 4);
        byte[] code = Arrays.copyOfRange(q, 8, q.length);
        byte[] lengthAndName = Arrays.copyOfRange(s.roleAndName, 1, s.roleAndName.length);
        if (q[1] != 0 || !Arrays.equals(code, mac(s.auth, s.password, BMC.concat(s.rc, consoleId, s.roleAndName)))
                && !Arrays.equals(code, mac(s.auth, s.password, BMC.concat(s.rc, consoleId, lengthAndName)))) {
            sessions.remove(s.id);
            return pack(null, 0x15, BMC.concat(new byte[] {q[0], 0x0F, 0, 0}, consoleId));
        }
        byte[] sik = mac(s.auth, s.password, BMC.concat(s.rm, s.rc, s.roleAndName));
        s.k1 = mac(s.auth, sik, filled(1));
        s.k2 = mac(s.auth, sik, filled(2));
        byte[] icv = mac(s.auth, sik, BMC.concat(s.rm, BMC.bytes(s.id, 4), bmc.guid));
        s.active = true;
        s.privilege = Math.min(2, s.maxPrivilege);
        return pack(null, 0x15, BMC.concat(new byte[] {q[0], 0, 0, 0}, consoleId,
                Arrays.copyOf(icv, s.auth == 1 ? 12 : icv.length)));
    }

    private byte[] ipmi20(byte[] p, int id, byte[] payload) {
        Session s = sessions.get(id);
        if (id != 0 && (s == null || !s.active || !s.plus))
            return null;
        if (s != null && (payload = open(s, p, payload)) == null)
            return null;
        if (s == null && !preSession(payload))
            return null;
        return pack(s, 0x00, s == null ? bmc.handleMessage(payload, "", 0, 0)
                : bmc.handleMessage(payload, s.user, s.privilege, id));
    }

    /**
     * The payload of a packet of the session, its signature checked and decrypted; null when the
     * signature does not match.
     */
    private byte[] open(Session s, byte[] p, byte[] payload) {
        if (s.integrity != 0) {
            int end = p.length - (s.integrity == 1 ? 12 : 16);
            if (!Arrays.equals(integrity(s, Arrays.copyOfRange(p, 4, end)), Arrays.copyOfRange(p, end, p.length)))
                return null;
        }
        if (s.confidentiality != 0) {
            byte[] plain = aes(Cipher.DECRYPT_MODE, s.k2, Arrays.copyOf(payload, 16), Arrays.copyOfRange(payload, 16, payload.length));
            payload = Arrays.copyOf(plain, plain.length - 1 - (plain[plain.length - 1] & 0xFF));
        }
        return payload;
    }

    boolean plus(int id) {
        return plus(sessions.get(id));
    }

    private static boolean plus(Session s) {
        return s != null && s.plus && s.active;
    }

    /**
     * Sends a SOL payload to the console of the RMCP+ session.
     */
    void sendSol(int id, byte[] payload) {
        Session s = sessions.get(id);
        if (!plus(s))
            return;
        byte[] out = pack(s, 0x01, payload);
        try {
            socket.send(new DatagramPacket(out, out.length, s.address, s.port));
        } catch (IOException ex) {
            // the console is gone; the packet is lost as on a network
        }
    }

    private byte[] pack(Session s, int type, byte[] payload) {
        boolean encrypt = s != null && s.confidentiality != 0;
        boolean sign = s != null && s.integrity != 0;
        if (encrypt) {
            int pad = 15 - payload.length % 16;
            byte[] plain = Arrays.copyOf(payload, payload.length + pad + 1);
            for (int i = 1; i <= pad; i++)
                plain[payload.length + i - 1] = (byte) i;
            plain[plain.length - 1] = (byte) pad;
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            payload = BMC.concat(iv, aes(Cipher.ENCRYPT_MODE, s.k2, iv, plain));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0x06, (byte) (type | (encrypt ? 0x80 : 0) | (sign ? 0x40 : 0))});
        out.writeBytes(BMC.bytes(s == null ? 0 : s.consoleId, 4));
        out.writeBytes(BMC.bytes(s == null ? 0 : ++s.outSeq, 4));
        out.writeBytes(BMC.bytes(payload.length, 2));
        out.writeBytes(payload);
        if (sign) {
            int pad = (4 - (out.size() + 2) % 4) % 4;
            for (int i = 0; i < pad; i++)
                out.write(0xFF);
            out.write(pad);
            out.write(0x07);
            out.writeBytes(integrity(s, out.toByteArray()));
        }
        return BMC.concat(new byte[] {0x06, 0x00, (byte) 0xFF, 0x07}, out.toByteArray());
    }

    private static byte[] integrity(Session s, byte[] data) {
        if (s.integrity == 1)
            return Arrays.copyOf(hmac("HmacSHA1", s.k1, data), 12);
        if (s.integrity == 2)
            return hmac("HmacMD5", s.k1, data);
        byte[] kuid = Arrays.copyOf(s.password, 20);
        return digest().digest(BMC.concat(kuid, data, kuid));
    }

    private static byte[] mac(int auth, byte[] key, byte[] data) {
        return auth == 0 ? new byte[0] : hmac(auth == 1 ? "HmacSHA1" : "HmacMD5", key, data);
    }

    private static byte[] hmac(String algorithm, byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, algorithm));
            return mac.doFinal(data);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static byte[] filled(int value) {
        byte[] b = new byte[20];
        Arrays.fill(b, (byte) value);
        return b;
    }
}
