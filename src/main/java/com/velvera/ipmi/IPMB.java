package com.velvera.ipmi;

/**
 * Carries requests to a controller behind the BMC. IPMB type 0 is standard bridging: Send Message
 * (netFn 06h, cmd 34h) on the channel, with the IPMB request to the slave address inside and the
 * IPMB response in its answer. IPMB type 1 goes through a blade chassis manager: the OEM request
 * netFn 30h, cmd 33h with data channel (the blade index), slave address, netFn/LUN, cmd, data;
 * its answer is the completion code and data of the blade's answer.
 */
public class IPMB implements IPMIInterface {
    private IPMIInterface ipmiInterface;
    private byte channel;
    /**
     * 20h is the BMC's slave address.
     */
    private byte address = 0x20;
    private int ipmbType;

    public IPMB(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setAddress(byte address) {
        this.address = address;
    }

    public void setIpmbType(int ipmbType) {
        this.ipmbType = ipmbType;
    }

    /**
     * The answer of the controller, or the bridging request's own answer when that failed.
     */
    public IPMIMessage send(IPMIMessage message) {
        IPMIMessage resMessage = ipmiInterface.send(bridge(message));
        // A type 0 answer must hold a whole IPMB response of at least 8 bytes, and a type 1 answer
        // at least the blade's completion code. A shorter answer, a failed answer or none at all
        // is passed back unchanged.
        if (resMessage == null || resMessage.completionCode != 0 || resMessage.data.length < (ipmbType == 0 ? 8 : 1))
            return resMessage;
        if (ipmbType == 0)
            return IPMIMessage.fromRaw(resMessage.data);
        IPMIMessage answer = new IPMIMessage();
        answer.setResponse();
        // A response netFn is the request netFn + 1, which is +4 in the netFn/LUN byte. OR 04h
        // gives that for an even request netFn.
        answer.netFnLun = (byte) (message.netFnLun | 0x04);
        answer.cmd = message.cmd;
        answer.completionCode = resMessage.data[0];
        answer.setData(ByteUtility.getBytes(resMessage.data, 1, resMessage.data.length - 1));
        return answer;
    }

    public void drop(IIPMIMessage message) {
        // The message must be an IPMIMessage, or the cast throws.
        ipmiInterface.drop(bridge((IPMIMessage) message));
    }

    private IPMIMessage bridge(IPMIMessage message) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data;
        if (ipmbType == 0) {
            IPMIMessage request = new IPMIMessage();
            request.rsSA = address;
            // The requester is 20h, the BMC, which sends the request on and takes the answer.
            request.setCommandAndData(message.netFnLun, message.cmd, (byte) 0x20, message.data);
            byte[] raw = request.raw();
            data = new byte[raw.length + 1];
            // Bit 6 asks the BMC to track the request and route the answer back; the low bits hold
            // the channel.
            data[0] = (byte) (0x40 | channel);
            System.arraycopy(raw, 0, data, 1, raw.length);
            // 18h is netFn 06h shifted into bits 7:2.
            ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x34, data);
        } else {
            data = new byte[message.data.length + 4];
            data[0] = channel;
            data[1] = address;
            data[2] = message.netFnLun;
            data[3] = message.cmd;
            System.arraycopy(message.data, 0, data, 4, message.data.length);
            // C0h is netFn 30h shifted into bits 7:2.
            ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x33, data);
        }
        return ipmiMessage;
    }
}
