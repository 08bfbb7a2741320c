package com.fennolio.iusb.protocol;

import com.fennolio.iusb.RedirProtocolException;

import java.nio.ByteBuffer;

/**
 * How the packets of a media redirection are cut out of the bytes received.
 */
public abstract class RedirProtocol {
    /**
     * Looks only at the header at the buffer's position; receive sizes the rest of the packet from
     * the result.
     */
    public abstract int getDataLen(ByteBuffer inputBuffer) throws RedirProtocolException;

    /**
     * Given a buffer holding the whole packet, header first.
     */
    public abstract RedirPacket getPacket(ByteBuffer inputBuffer) throws RedirProtocolException;
}
