package com.fennolio.kvm.jviewer.kvmpkts;

import java.nio.ByteBuffer;

/**
 * A keyboard or mouse report sent on the HID channel: an IVTP header of type 4, then the device
 * byte and the USB report.
 */
public abstract class USBMessage {
    static final byte HID_REPORT = 4;

    protected abstract byte[] payload();

    public byte[] report() {
        byte[] data = payload();
        IVTPPktHdr hdr = new IVTPPktHdr(HID_REPORT, data.length, (short) 0);
        // pktSize counts only the payload, not the 7 header bytes: a 9-byte keyboard payload makes
        // a 16-byte message.
        return ByteBuffer.allocate(hdr.size() + data.length).put(hdr.array()).put(data).array();
    }
}
