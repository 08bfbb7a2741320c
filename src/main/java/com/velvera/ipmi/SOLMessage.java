package com.velvera.ipmi;

import java.util.Arrays;

/**
 * A SOL payload (IPMI v2.0, 15.9): packet sequence number (1 to 15, 0 for a packet that only
 * acknowledges), the sequence number it acknowledges (0 for none), the count of characters
 * accepted from the acknowledged packet, the operation/status byte, then the characters.
 */
public class SOLMessage implements IIPMIMessage {
    /** The operation/status bit that makes the acknowledgement a NACK. */
    static final byte NACK = 0x40;

    byte packetSequenceNumber;
    byte packetACKandNACKSequenceNumber;
    byte characterCount;
    byte operation;
    /**
     * Starts empty so raw() works for a packet that only acknowledges and carries no characters.
     */
    public byte[] data = new byte[0];

    public static SOLMessage fromRaw(byte[] raw) {
        SOLMessage message = new SOLMessage();
        // Only the low 4 bits of each sequence byte are kept. Input shorter than 4 bytes throws;
        // exactly 4 bytes leaves data empty.
        message.packetSequenceNumber = (byte) (raw[0] & 0x0F);
        message.packetACKandNACKSequenceNumber = (byte) (raw[1] & 0x0F);
        // The count is kept as a signed byte, so counts above 127 read back negative.
        message.characterCount = raw[2];
        message.operation = raw[3];
        message.data = Arrays.copyOfRange(raw, 4, raw.length);
        return message;
    }

    public byte getPacketSequenceNumber() {
        return packetSequenceNumber;
    }

    public void setPacketSequenceNumber(byte packetSequenceNumber) {
        this.packetSequenceNumber = packetSequenceNumber;
    }

    public void setPacketACKandNACKSequenceNumber(byte packetACKandNACKSequenceNumber) {
        this.packetACKandNACKSequenceNumber = packetACKandNACKSequenceNumber;
    }

    public void setCharacterCount(byte characterCount) {
        this.characterCount = characterCount;
    }

    public void setOperation(byte operation) {
        this.operation = operation;
    }

    /**
     * Setters store bytes as given and nothing masks them here, so callers must keep sequence
     * numbers within 0-15.
     */
    public byte[] raw() {
        byte[] raw = new byte[4 + data.length];
        raw[0] = packetSequenceNumber;
        raw[1] = packetACKandNACKSequenceNumber;
        raw[2] = characterCount;
        raw[3] = operation;
        System.arraycopy(data, 0, raw, 4, data.length);
        return raw;
    }

    public byte[] humanReadRaw() {
        return raw();
    }
}
