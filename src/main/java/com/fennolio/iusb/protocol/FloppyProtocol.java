/*
 * Parses floppy redirection input with the same framing as the CD-ROM protocol: an IUSBHeader
 * followed by data read into an IUSBSCSI packet.
 */
package com.fennolio.iusb.protocol;

import com.fennolio.iusb.RedirProtocolException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FloppyProtocol extends RedirProtocol {


    public int getDataLen(ByteBuffer inputBuffer)
            throws RedirProtocolException {

        IUSBHeader header = new IUSBHeader();
        try{
        header.read(inputBuffer);
        } catch (BufferUnderflowException bufferUnderflowException){
            // header not complete yet
            return -1;
        }

        // Returns -1 when the header is incomplete, otherwise the header's dataPacketLen.
        return header.dataPacketLen;
    } // getDataLen

    public RedirPacket getPacket(ByteBuffer inputBuffer)
            throws RedirProtocolException {


        IUSBHeader header = new IUSBHeader();
        try{
        header.read(inputBuffer);

        RedirPacket packet = new IUSBSCSI(header);

        packet.readData(inputBuffer);
        return packet;
        } catch (BufferUnderflowException bufferUnderflowException){
            // Null signals that the header or the data was cut short by the end of the buffer.
            return null;
        }

    }

}
