package com.fennolio.iusb.protocol;

import java.nio.ByteBuffer;

/**
 * A packet of a media redirection: its header, then the data that readData takes.
 */
public abstract class RedirPacket {
    /**
     * The header is read before the packet object is built.
     */
    public final IUSBHeader header;

    protected RedirPacket(IUSBHeader header) {
        this.header = header;
    }

    public abstract void readData(ByteBuffer inputBuffer);
}
