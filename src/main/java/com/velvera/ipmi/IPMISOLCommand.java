package com.velvera.ipmi;

/**
 * Set SOL Configuration Parameters (IPMI v2.0, 26.2: netFn 0Ch, command 21h) on channel 1, as
 * IPMIPayloadCommand sets the SOL payload up: false and a message on a failed completion code.
 */
public class IPMISOLCommand extends IPMICommand {

    /**
     * The interface is kept for every later parameter request; nothing is sent here.
     */
    public IPMISOLCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /** Parameter 1, SOL Enable. */
    public boolean setSOLEnable() {
        return setSOLConfigurationParameter((byte) 1, (byte) 1);
    }

    /**
     * Parameter 3: how many times (0 to 7) and at what interval (in 10 ms) the BMC sends an
     * unacknowledged SOL packet again.
     */
    public boolean setSOLRetry(byte count, byte interval) {
        // Only the low three bits of count are sent, so a count of 9 goes out as 1.
        return setSOLConfigurationParameter((byte) 3, (byte) (count & 0x07), interval);
    }

    /** Parameter 5; the rate 6 is 9600 bps, 7 19.2, 8 38.4, 9 57.6 and 0Ah 115.2 kbps. */
    public boolean setSOLBitRateNonVolatile(byte rate) {
        return setSOLConfigurationParameter((byte) 5, rate);
    }

    /** Parameter 6, the rate in use until the BMC restarts. */
    public boolean setSOLBitRateVolatile(byte rate) {
        return setSOLConfigurationParameter((byte) 6, rate);
    }

    /**
     * Request data is the channel (always 1), the parameter selector, then the parameter's own
     * bytes, so its length is 2 plus the value count.
     */
    private boolean setSOLConfigurationParameter(byte parameter, byte... value) {
        byte[] data = new byte[2 + value.length];
        data[0] = 1;
        data[1] = parameter;
        System.arraycopy(value, 0, data, 2, value.length);
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The netFn takes the upper six bits with LUN 0, so 0Ch becomes 30h.
        ipmiMessage.setCommandAndData((byte) (0x0C << 2), (byte) 0x21, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        // No answer gives false without a message.
        if (resMessage == null)
            return false;
        if (resMessage.completionCode != 0)
            MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
        return resMessage.completionCode == 0;
    }
}
