package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The base of every IPMI...Command: holds the interface its requests travel through.
 */
public class IPMICommand {
    protected IPMIInterface ipmiInterface;

    public IPMICommand(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
    }

    public IPMIInterface getIPMIInterface() {
        return ipmiInterface;
    }

    public void setIPMIInterface(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
    }

    /**
     * The exception that tells a failed completion code, carrying the answer.
     */
    public IPMIException ccode2Exception(IPMIMessage resMessage) {
        return new IPMIException(resMessage, "Completion Code: " + ByteUtility.byteToHex(resMessage.completionCode)
                + "h (" + GlobalDefine.getCompletionCodeString(resMessage.completionCode) + ")");
    }

    /**
     * Request data written least significant byte first.
     */
    protected static ByteBuffer buffer(int size) {
        // Multi-byte values are written least significant byte first: putInt(300) writes 2C 01 00
        // 00.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The answer's data; an IPMIException when the request fails (IPMITimeoutException when no
     * answer comes).
     */
    protected byte[] requestData(byte netFnLun, int cmd, byte[] data) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        ipmiMessage.setCommandAndData(netFnLun, (byte) cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        // A missing answer gets its own exception subclass, so callers can tell it apart from a
        // failure completion code.
        if (resMessage == null)
            throw new IPMITimeoutException("No answer from the BMC");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }

    /**
     * Sends an image in requests of its offset (4 bytes) and up to 128 bytes of it.
     */
    protected void sendImage(byte netFnLun, int cmd, byte[] image) throws IPMIException {
        for (int offset = 0; offset < image.length; offset += 128) {
            int length = Math.min(128, image.length - offset);
            // The buffer is exactly 4 + length bytes, so array() carries no trailing zeros. A
            // 300-byte image goes at offsets 0, 128 and 256 with lengths 128, 128 and 44; an empty
            // image sends nothing.
            requestData(netFnLun, cmd, buffer(4 + length).putInt(offset).put(image, offset, length).array());
        }
    }

    /**
     * Asks once a second for the percent written, printing it, until 100; false when
     * interrupted.
     */
    protected boolean waitForPercent(byte netFnLun, int cmd, MOut mout) throws IPMIException {
        for (int percent = 0; percent < 100;) {
            // Percents from 0 to 100 fit in the signed byte. Any value of 100 or more ends the
            // loop.
            percent = requestData(netFnLun, cmd, new byte[0])[0];
            mout.print(" " + percent + "%");
            if (percent < 100) {
                try {
                    // There is no sleep after 100 is reached, so the method returns at once.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    return false;
                }
            }
        }
        return true;
    }
}
