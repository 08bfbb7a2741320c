package com.velvera.ipmi;

import com.velvera.ipmi.algo.AES_CBC_128;
import com.velvera.ipmi.algo.HMAC_SHA1_96;
import com.velvera.ipmi.algo.IntegrityAlgorithm;
import com.velvera.ipmi.algo.MD5_128;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Observable;

/**
 * IPMI v2.0 RMCP+ messaging: payloads behind the RMCP+ session header. Inside a session each
 * payload is encrypted (AES-CBC-128) and signed as the session's cipher suite says;
 * RMCPPlusSessionController opens the session. Payload types below 10h are session payloads
 * (00h IPMI message, 01h SOL), 10h to 15h the session set-up messages.
 */
public class RMCPPlus extends IPMINetworkInterface {
    static final int PAYLOAD_IPMI = 0x00;
    static final int PAYLOAD_SOL = 0x01;
    /**
     * Shared for IVs, console session IDs and the RAKP random numbers.
     */
    static final SecureRandom random = new SecureRandom();
    private static final AES_CBC_128 aes = new AES_CBC_128();

    public Session rmcpPlusSession;
    IPMIInterfaceConfig config;
    UDPSocket socket;
    private volatile Thread listener;
    private byte lastSOLSequence;

    /**
     * An active RMCP+ session: the BMC's and the console's session IDs and the session's keys.
     */
    public static class Session {
        public int sessionID;
        int consoleSessionID;
        int sequence;
        /** null when the cipher suite has no integrity algorithm. */
        IntegrityAlgorithm integrity;
        boolean encrypted;
        byte[] k1;
        byte[] k2;
        /** The user password, 20 bytes, that MD5-128 signs with. */
        byte[] kuid;

        public int getSessionID() {
            return sessionID;
        }
    }

    public Session getRmcpPlusSession() {
        return rmcpPlusSession;
    }

    public void initialize(IPMIInterfaceConfig config) {
        this.config = config;
        socket = UDPSocket.open(config);
    }

    public void closeSocket() {
        socket.close();
    }

    public IPMIMessage send(IPMIMessage message) {
        return RMCP.exchange(socket, message, m -> pack(PAYLOAD_IPMI, m),
                p -> solPacket(p) ? null : unpack(p, PAYLOAD_IPMI));
    }

    /**
     * An IPMIMessage goes as an IPMI payload, any other message (SOL) as a SOL payload.
     */
    public void drop(IIPMIMessage message) {
        socket.dropPacket(pack(message instanceof IPMIMessage ? PAYLOAD_IPMI : PAYLOAD_SOL, message.raw()));
    }

    /**
     * Sends a session set-up payload and returns the answer payload of the given type, or null.
     */
    byte[] exchangePayload(int type, byte[] payload, int answerType) {
        return socket.sendPacket(pack(type, payload), p -> unpack(p, answerType) != null)
                ? unpack(socket.result, answerType) : null;
    }

    byte[] pack(int type, byte[] payload) {
        // Set-up payloads (10h and up) always go with session ID 0 and sequence 0, neither
        // encrypted nor signed.
        Session s = type < 0x10 ? rmcpPlusSession : null;
        boolean encrypt = s != null && s.encrypted;
        boolean sign = s != null && s.integrity != null;
        if (encrypt)
            payload = encrypt(s.k2, payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x06);
        // Bit 7 marks an encrypted payload, bit 6 a signed one.
        out.write(type | (encrypt ? 0x80 : 0) | (sign ? 0x40 : 0));
        out.writeBytes(RMCP.le(s == null ? 0 : s.sessionID));
        // The sequence is incremented before use, so a session's first packet carries 1.
        out.writeBytes(RMCP.le(s == null ? 0 : ++s.sequence));
        // The payload length is two bytes, LS byte first.
        out.write(payload.length);
        out.write(payload.length >> 8);
        out.writeBytes(payload);
        if (sign) {
            // The pad makes everything from the auth type byte through the pad-length and
            // next-header bytes a multiple of 4; 29 bytes so far gives (29 + 2) % 4 = 3, so 1 pad
            // byte.
            int pad = (4 - (out.size() + 2) % 4) % 4;
            for (int i = 0; i < pad; i++)
                out.write(0xFF);
            out.write(pad);
            out.write(0x07);
            out.writeBytes(authCode(s, out.toByteArray()));
        }
        return concat(RMCP.RMCP_HEADER, out.toByteArray());
    }

    /**
     * The payload of a packet of the given type, checked and decrypted; null when the packet is
     * not one, is not of this session or its signature does not match.
     */
    byte[] unpack(byte[] p, int type) {
        // The low six bits are the payload type; bits 6 and 7 are the flags.
        if (p.length < 16 || p[3] != 0x07 || p[4] != 0x06 || (p[5] & 0x3F) != type)
            return null;
        int length = (p[14] & 0xFF) | (p[15] & 0xFF) << 8;
        byte[] payload = Arrays.copyOfRange(p, 16, 16 + length);
        Session s = rmcpPlusSession;
        // Set-up answers skip the session checks.
        if (type >= 0x10)
            return payload;
        // Before a session exists, only packets with session ID 0 are taken.
        if (s == null)
            return RMCP.le(p, 6) == 0 ? payload : null;
        // The BMC addresses the console's session ID, and both flags must match the session's
        // cipher suite.
        if (RMCP.le(p, 6) != s.consoleSessionID || ((p[5] & 0x40) != 0) != (s.integrity != null)
                || ((p[5] & 0x80) != 0) != s.encrypted)
            return null;
        if (s.integrity != null) {
            // The AuthCode is the last 12 bytes for HMAC-SHA1-96 and 16 otherwise. It covers the
            // bytes from offset 4 up to it.
            int end = p.length - (s.integrity instanceof HMAC_SHA1_96 ? 12 : 16);
            if (end < 16 + length || !Arrays.equals(authCode(s, Arrays.copyOfRange(p, 4, end)),
                    Arrays.copyOfRange(p, end, p.length)))
                return null;
        }
        // A payload that does not decrypt gives null, the same as a packet that is not taken.
        return s.encrypted ? decrypt(s.k2, payload) : payload;
    }

    /**
     * The AuthCode over the session header through the next header byte: keyed with K1, or for
     * MD5-128 the MD5 of password, data and password.
     */
    static byte[] authCode(Session s, byte[] data) {
        if (s.integrity instanceof MD5_128)
            data = concat(s.kuid, data, s.kuid);
        return s.integrity.code(s.k1, data);
    }

    /**
     * A random IV, then the data padded 01h, 02h ... with the pad length to whole AES blocks,
     * encrypted with the first 16 bytes of K2.
     */
    static byte[] encrypt(byte[] key, byte[] data) {
        // pad runs 0 to 15 so that data, pad and pad-length byte fill whole blocks; 20 bytes gives
        // pad 11 and 32 bytes in all.
        int pad = 15 - data.length % 16;
        byte[] plain = Arrays.copyOf(data, data.length + pad + 1);
        for (int i = 1; i <= pad; i++)
            plain[data.length + i - 1] = (byte) i;
        plain[plain.length - 1] = (byte) pad;
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return concat(iv, aes.encrypt(iv, key, plain));
    }

    static byte[] decrypt(byte[] key, byte[] data) {
        // Needs the 16-byte IV and at least one whole block after it.
        if (data.length < 32 || data.length % 16 != 0)
            return null;
        byte[] plain = aes.decrypt(data, key, Arrays.copyOfRange(data, 16, data.length));
        int pad = plain[plain.length - 1] & 0xFF;
        // Drops the pad-length byte and that many pad bytes; the pad bytes themselves are not
        // compared.
        return pad < plain.length ? Arrays.copyOf(plain, plain.length - 1 - pad) : null;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.writeBytes(part);
        return out.toByteArray();
    }

    /**
     * Takes the BMC's SOL packets as they come until stopListen; an exchange in between takes
     * those that come while it waits.
     */
    public void startListen() {
        listener = new Thread(() -> {
            // The loop ends on its next pass once stopListen clears the field, or a new
            // startListen replaces it.
            while (listener == Thread.currentThread()) {
                byte[] p = socket.receive(100);
                if (p != null)
                    solPacket(p);
                try {
                    // lets an exchange that waits for the socket have it
                    Thread.sleep(1);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }, "SOL listener");
        listener.setDaemon(true);
        listener.start();
    }

    public void stopListen() {
        listener = null;
    }

    /**
     * Takes a SOL packet from the BMC (with the socket held, so one at a time): tells the
     * observers the sequence number it acknowledges (a Byte, not for a NACK) and its characters
     * (a byte[]), which it acknowledges; the characters of a packet sent again are acknowledged
     * again but told once. False when p is not a SOL packet.
     */
    boolean solPacket(byte[] p) {
        byte[] payload = unpack(p, PAYLOAD_SOL);
        if (payload == null || payload.length < 4)
            return payload != null;
        SOLMessage message = SOLMessage.fromRaw(payload);
        // Sequence 0 in the ACK field acknowledges nothing.
        if (message.packetACKandNACKSequenceNumber != 0 && (message.operation & SOLMessage.NACK) == 0)
            tell(message.packetACKandNACKSequenceNumber);
        if (message.packetSequenceNumber != 0) {
            SOLMessage ack = new SOLMessage();
            ack.setPacketACKandNACKSequenceNumber(message.packetSequenceNumber);
            ack.setCharacterCount((byte) message.data.length);
            drop(ack);
            // A repeat is recognised only against the last packet's sequence number.
            if (message.packetSequenceNumber != lastSOLSequence)
                tell(message.data);
            lastSOLSequence = message.packetSequenceNumber;
        }
        return true;
    }

    private void tell(Object arg) {
        setChanged();
        notifyObservers(arg);
    }

    public void stopProxy() {
        if (config.getProxyConfig() != null && config.getProxyConfig().isProxyEnabled)
            config.getProxyConfig().stopProxy(socket);
    }

    public void update(Observable o, Object arg) {
    }
}
