/*
 * Opens an RMCP+ session on a new RMCPPlus interface and returns the interface once Set Session
 * Privilege Level succeeds. openSession runs Open Session and RAKP 1 to 4 through exchangePayload
 * and checks the BMC's two authentication codes. It then derives SIK, K1 and K2 and only after
 * that stores the session, so every earlier payload goes out with session ID 0. When a step fails,
 * startup closes the session or just the socket.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.algo.CipherAlgorithmFactory;
import com.velvera.ipmi.algo.RAKPAlgorithm;
import com.velvera.ipmi.algo.RAKP_HMAC_SHA1;

import java.util.Arrays;

/**
 * Logs in with an RMCP+ session: Open Session and RAKP messages 1 to 4 with the configured
 * cipher suite (AES-CBC-128 the only confidentiality), then Set Session Privilege Level.
 */
public class RMCPPlusSessionController implements ISessionController {
    private RMCPPlus rmcpPlus;

    public RMCPPlus getRMCPPlus() {
        return rmcpPlus;
    }

    public IPMINetworkInterface startup(IPMIInterfaceConfig config) {
        rmcpPlus = new RMCPPlus();
        rmcpPlus.initialize(config);
        // Without a session there is nothing to close on the BMC, so only the socket is closed.
        if (!openSession(config)) {
            rmcpPlus.closeSocket();
            return null;
        }
        if (RMCPSessionController.call(rmcpPlus, 0x3B, config.getPrivilege()) != null)
            return rmcpPlus;
        closeSession();
        return null;
    }

    /**
     * The RAKP exchange (IPMI v2.0, 13.20 to 13.31). With GlobalDefine.OEM_RAKP_FLAG the
     * privilege is left out of the RAKP message 3 key exchange authentication code.
     */
    private boolean openSession(IPMIInterfaceConfig config) {
        CipherSuite cs = new CipherSuite();
        // An unknown suite ID, or a confidentiality algorithm numbered above AES-CBC-128, ends the
        // login.
        if (!cs.setCipherSuiteById(config.getCipherSuiteID())
                || cs.getConfidentialityAlgorithm() > CipherSuite.CONFIDENTIALITY_ALGORITHM_AES_CBC_128)
            return false;
        RAKPAlgorithm rakp = CipherAlgorithmFactory.createRAKPAlgorithm(cs);
        byte role = config.getPrivilege();
        // Setting the low bit keeps the console session ID nonzero, since unpack takes ID 0 as no
        // session.
        byte[] consoleID = RMCP.le(RMCPPlus.random.nextInt() | 1);
        byte[] answer = rmcpPlus.exchangePayload(0x10, RMCPPlus.concat(new byte[] {0, role, 0, 0}, consoleID,
                algorithm(0, cs.getAuthenticationAlgorithm()), algorithm(1, cs.getIntegrityAlgorithm()),
                algorithm(2, cs.getConfidentialityAlgorithm())), 0x11);
        // answer[1] is the status code; bytes 8 to 11 hold the BMC's session ID, which later
        // requests carry.
        if (answer == null || answer.length < 12 || answer[1] != 0)
            return false;
        byte[] bmcID = Arrays.copyOfRange(answer, 8, 12);
        byte[] rm = new byte[16];
        RMCPPlus.random.nextBytes(rm);
        byte[] kuid = config.getPassword().getBytes();
        byte[] name = config.getUserName().getBytes();
        byte[] lengthAndName = RMCPPlus.concat(new byte[] {(byte) name.length}, name);
        // The RAKP message 2 code and SIK hash the role byte followed by the name length and the
        // name.
        byte[] roleAndName = RMCPPlus.concat(new byte[] {role}, lengthAndName);
        answer = rmcpPlus.exchangePayload(0x12, RMCPPlus.concat(new byte[4], bmcID, rm, new byte[] {role, 0, 0},
                lengthAndName), 0x13);
        if (answer == null || answer.length < 40 || answer[1] != 0)
            return false;
        byte[] rc = Arrays.copyOfRange(answer, 8, 24);
        byte[] guid = Arrays.copyOfRange(answer, 24, 40);
        // The BMC's key exchange authentication code must match one computed with the password
        // over both IDs, both random numbers, the GUID, and the role and name.
        if (!Arrays.equals(Arrays.copyOfRange(answer, 40, answer.length),
                rakp.mac(kuid, RMCPPlus.concat(consoleID, bmcID, rm, rc, guid, roleAndName))))
            return false;
        byte[] kg = config.getOEMKG();
        // A KG of all zero bytes, or an empty one, leaves the password as the SIK key.
        byte[] sik = rakp.mac(Arrays.equals(kg, new byte[kg.length]) ? kuid : kg, RMCPPlus.concat(rm, rc, roleAndName));
        answer = rmcpPlus.exchangePayload(0x14, RMCPPlus.concat(new byte[4], bmcID, rakp.mac(kuid,
                RMCPPlus.concat(rc, consoleID, GlobalDefine.OEM_RAKP_FLAG ? lengthAndName : roleAndName))), 0x15);
        if (answer == null || answer.length < 8 || answer[1] != 0)
            return false;
        byte[] icv = rakp.mac(sik, RMCPPlus.concat(rm, bmcID, guid));
        // The integrity check value is compared truncated to 12 bytes for RAKP-HMAC-SHA1, and
        // whole for other algorithms.
        if (!Arrays.equals(Arrays.copyOfRange(answer, 8, answer.length),
                Arrays.copyOf(icv, rakp instanceof RAKP_HMAC_SHA1 ? 12 : icv.length)))
            return false;
        RMCPPlus.Session s = new RMCPPlus.Session();
        s.sessionID = RMCP.le(bmcID, 0);
        s.consoleSessionID = RMCP.le(consoleID, 0);
        if (cs.getIntegrityAlgorithm() != CipherSuite.INTEGRITY_ALGORITHM_NONE)
            s.integrity = CipherAlgorithmFactory.createIntegrityAlgorithm(cs);
        s.encrypted = cs.getConfidentialityAlgorithm() != CipherSuite.CONFIDENTIALITY_ALGORITHM_NONE;
        // K1 and K2 are the SIK MAC over 20 bytes of 01h and over 20 bytes of 02h.
        s.k1 = rakp.mac(sik, constant(1));
        s.k2 = rakp.mac(sik, constant(2));
        // Padded with zero bytes, or cut, to 20 bytes.
        s.kuid = Arrays.copyOf(kuid, 20);
        rmcpPlus.rmcpPlusSession = s;
        return true;
    }

    private static byte[] algorithm(int payloadType, byte algorithm) {
        // Payload type, two reserved bytes, record length 08h, the algorithm and three reserved
        // bytes.
        return new byte[] {(byte) payloadType, 0, 0, 0x08, algorithm, 0, 0, 0};
    }

    private static byte[] constant(int value) {
        byte[] c = new byte[20];
        Arrays.fill(c, (byte) value);
        return c;
    }

    public boolean closeSession() {
        RMCPPlus.Session s = rmcpPlus.rmcpPlusSession;
        // False when no session was opened or Close Session failed; the proxy and the socket are
        // closed either way.
        boolean closed = s != null && RMCPSessionController.call(rmcpPlus, 0x3C, RMCP.le(s.sessionID)) != null;
        rmcpPlus.stopProxy();
        rmcpPlus.closeSocket();
        return closed;
    }
}
