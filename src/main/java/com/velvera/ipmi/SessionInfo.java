/*
 * Holds the fields of a session-info response. fromRaw parses an 18-byte layout of six single
 * bytes followed by a 4-byte IP address, a 6-byte MAC address and a 2-byte port, and returns null
 * for any other length. fromRaw6Bytes reads only the six single bytes and leaves the address
 * arrays at their zero-filled defaults. toString and the getFormated methods render the values in
 * hex and in readable form.
 */
package com.velvera.ipmi;

public class SessionInfo
{
    private byte sessionHandle; //1
    private byte numberOfPossibleActiveSessions;//2
    private byte numberOfCurrentlyActiveSessions;//3
    private byte userID;//4
    private byte operatingPrivilegeLevel;//5
    private byte sessionProtocol;//6
    /**
     * Sized to match the copy lengths in fromRaw and the indexes that the getFormated methods
     * read.
     */
    private byte ipAddress[] = new byte[4];
    private byte macAddress[] = new byte[6];
    private byte portNumber[] = new byte[2];

    public static SessionInfo fromRaw(byte[] raw)
    {
        // Needs exactly 6 + 4 + 6 + 2 = 18 bytes; 17 or 19 bytes give null.
        if (raw.length != 6 + 4 + 6 + 2)
            return null;
        SessionInfo sessionInfo = new SessionInfo();
        int index = 0;
        sessionInfo.sessionHandle = raw[index++];
        sessionInfo.numberOfPossibleActiveSessions = raw[index++];
        sessionInfo.numberOfCurrentlyActiveSessions = raw[index++];
        sessionInfo.userID = raw[index++];
        sessionInfo.operatingPrivilegeLevel = raw[index++];
        sessionInfo.sessionProtocol = raw[index++];
        // After the six single bytes the index is 6, so the IP comes from bytes 6 to 9, the MAC
        // from 10 to 15 and the port from 16 to 17.
        System.arraycopy(raw, index, sessionInfo.ipAddress, 0, 4);
        index = index + 4;
        System.arraycopy(raw, index, sessionInfo.macAddress, 0, 6);
        index = index + 6;
        System.arraycopy(raw, index, sessionInfo.portNumber, 0, 2);
        return sessionInfo;
    }

    public static SessionInfo fromRaw6Bytes(byte[] raw)
    {
        // Does no length check: at least 6 bytes are needed, a shorter array throws
        // ArrayIndexOutOfBoundsException, and extra bytes are ignored.
        SessionInfo sessionInfo = new SessionInfo();
        int index = 0;
        sessionInfo.sessionHandle = raw[index++];
        sessionInfo.numberOfPossibleActiveSessions = raw[index++];
        sessionInfo.numberOfCurrentlyActiveSessions = raw[index++];
        sessionInfo.userID = raw[index++];
        sessionInfo.operatingPrivilegeLevel = raw[index++];
        // No post-increment here because this is the last byte read.
        sessionInfo.sessionProtocol = raw[index];
        return sessionInfo;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nSessionHandler = " + ByteUtility.byteToHex(sessionHandle) + "h");
        sb.append("\nNumber of possible active sessions = " + numberOfPossibleActiveSessions);
        sb.append("\nNumber of currently active sessions = " + numberOfCurrentlyActiveSessions);
        sb.append("\nUser ID = " + ByteUtility.byteToHex(userID) + "h");
        sb.append("\nOperating Privilege Level = " + ByteUtility.byteToHex(operatingPrivilegeLevel) + "h");
        sb.append("\nSession protocol auxiliary data = " + ByteUtility.byteToHex(sessionProtocol) + "h");
        // Each getFormated helper indexes its array up to full length, so toString throws if a
        // setter stored a shorter array.
        sb.append("\nIP Address of remote console = " + ByteUtility.bytesToHex(ipAddress) + "(" + getFormatedIPAddress() + ")");
        sb.append("\nMac Address of remote console= " + ByteUtility.bytesToHex(macAddress) + "(" + getFormatedMACAddress() + ")");
        sb.append("\nPort Number = " + ByteUtility.bytesToHex(portNumber) + "(" + getFormatedPortNumber() + ")");
        return sb.toString();
    }

    public SessionInfo()
    {
    }

    public void setSessionHandle(byte sessionHandle)
    {
        this.sessionHandle = sessionHandle;
    }

    public void setNumberOfPossibleActiveSessions(byte numberOfPossibleActiveSessions)
    {
        this.numberOfPossibleActiveSessions = numberOfPossibleActiveSessions;
    }

    public void setNumberOfCurrentlyActiveSession(byte numberOfCurrentlyActiveSession)
    {
        this.numberOfCurrentlyActiveSessions = numberOfCurrentlyActiveSession;
    }

    public void setUserID(byte userID)
    {
        this.userID = userID;
    }

    public void setOperatingPrivilegeLevel(byte operatingPrivilegeLevel)
    {
        this.operatingPrivilegeLevel = operatingPrivilegeLevel;
    }

    public void setSessionProtocol(byte sessionProtocol)
    {
        this.sessionProtocol = sessionProtocol;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to it show here; the getters
     * likewise return the internal arrays.
     */
    public void setIpAddress(byte[] ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public void setMacAddress(byte[] macAddress)
    {
        this.macAddress = macAddress;
    }

    public void setPortNumber(byte[] portNumber)
    {
        this.portNumber = portNumber;
    }

    public byte getSessionHandle()
    {
        return this.sessionHandle;
    }

    public byte getNumberOfPossibleActiveSessions()
    {
        return this.numberOfPossibleActiveSessions;
    }

    public byte getNumberOfCurrentlyActiveSession()
    {
        return this.numberOfCurrentlyActiveSessions;
    }

    public byte getUserID()
    {
        return this.userID;
    }

    public byte getOperatingPrivilegeLevel()
    {
        return this.operatingPrivilegeLevel;
    }

    public byte getSessionProtocol()
    {
        return this.sessionProtocol;
    }

    public byte[] getIpAddress()
    {
        return this.ipAddress;
    }

    public byte[] getMacAddress()
    {
        return this.macAddress;
    }

    public byte[] getPortNumber()
    {
        return this.portNumber;
    }

    public String getFormatedMACAddress()
    {
        String mac = ByteUtility.byteToHex(macAddress[0]) + ":" + ByteUtility.byteToHex(macAddress[1]) + ":" + ByteUtility.byteToHex(macAddress[2])
                + ":" + ByteUtility.byteToHex(macAddress[3]) + ":" + ByteUtility.byteToHex(macAddress[4]) + ":" + ByteUtility.byteToHex(macAddress[5]);
        return mac;
    }

    public String getFormatedIPAddress()
    {
        // Masking with 0xFF prints each byte unsigned: a byte of -64 prints as 192.
        String ip = "" + (ipAddress[0] & 0xFF) + "." + (ipAddress[1] & 0xFF) + "." + (ipAddress[2] & 0xFF) + "." + (ipAddress[3] & 0xFF);
        return ip;
    }

    public int getFormatedPortNumber()
    {
        // Conversion of the two port bytes to an int is left to ByteUtility.twoBytesToIntMSB.
        return ByteUtility.twoBytesToIntMSB(portNumber);
    }
}
