package com.velvera.ipmi;

import java.util.Arrays;

/**
 * LAN configuration commands (netFn 0Ch) of LAN channel 1. A getter gives null (or 0) when the
 * BMC does not complete it, a setter false; the ...Ex variants throw when no answer comes, the
 * VLAN members also on a failed completion code.
 */
public class IPMILanCommand extends IPMICommand {

    public IPMILanCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Get LAN Configuration Parameters, parameter 3 (IP address); null when it fails.
     */
    public String getIP() {
        return ip(value(get(3, 0)), 0);
    }

    private IPMIMessage request(int cmd, byte[] data) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // 30h is netFn 0Ch shifted into the upper six bits, LUN 0.
        ipmiMessage.setCommandAndData((byte) 0x30, (byte) cmd, data);
        return ipmiInterface.send(ipmiMessage);
    }

    private IPMIMessage get(int parameter, int setSelector) {
        // Channel 1, then parameter, set selector and block selector 0. Bit 7 of the first byte is
        // clear, so the parameter data comes back and not only its revision.
        return request(0x02, new byte[] {0x01, (byte) parameter, (byte) setSelector, 0x00});
    }

    private IPMIMessage set(int parameter, byte... value) {
        byte[] data = new byte[value.length + 2];
        data[0] = 0x01;
        data[1] = (byte) parameter;
        System.arraycopy(value, 0, data, 2, value.length);
        return request(0x01, data);
    }

    /**
     * The parameter's data after its revision byte; null when it failed.
     */
    private static byte[] value(IPMIMessage resMessage) {
        // A response shorter than two bytes holds only the revision, so there is no value to
        // return.
        if (resMessage == null || resMessage.completionCode != 0 || resMessage.data.length < 2)
            return null;
        return Arrays.copyOfRange(resMessage.data, 1, resMessage.data.length);
    }

    private static boolean done(IPMIMessage resMessage) {
        return resMessage != null && resMessage.completionCode == 0;
    }

    private static IPMIMessage answered(IPMIMessage resMessage) throws IPMIException {
        if (resMessage == null)
            throw new IPMIException("No answer to the LAN configuration command");
        return resMessage;
    }

    private IPMIMessage completed(IPMIMessage resMessage) throws IPMIException {
        if (answered(resMessage).completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage;
    }

    private static String ip(byte[] b, int offset) {
        // Needs four bytes from the offset. A shorter parameter throws
        // ArrayIndexOutOfBoundsException.
        return b == null ? null : (b[offset] & 0xFF) + "." + (b[offset + 1] & 0xFF) + "." + (b[offset + 2] & 0xFF)
                + "." + (b[offset + 3] & 0xFF);
    }

    private static String mac(byte[] b, int offset, String separator) {
        if (b == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++)
            sb.append(i == 0 ? "" : separator).append(String.format("%02x", b[offset + i] & 0xFF));
        return sb.toString();
    }

    private static byte[] macToBytes(String mac) {
        // Colons are dropped so that both accepted forms reach toBinArray as twelve hex digits.
        return ByteUtility.toBinArray(mac.replace(":", ""));
    }

    public String getIPEx() throws IPMIException {
        return ip(value(answered(get(3, 0))), 0);
    }

    public boolean setIP(String ip) {
        return done(set(3, ByteUtility.ipToBytes(ip)));
    }

    public boolean setIPEx(String ip) throws IPMIException {
        return done(answered(set(3, ByteUtility.ipToBytes(ip))));
    }

    /**
     * Parameter 4, IP address source: 1 static, 2 DHCP; 0 when it fails.
     */
    public byte getLanSettingType() {
        byte[] b = value(get(4, 0));
        // Only the low nibble is kept.
        return b == null ? 0 : (byte) (b[0] & 0x0F);
    }

    public boolean setLanSettingType(byte type) {
        return done(set(4, type));
    }

    /**
     * Parameter 5 as "xx:xx:xx:xx:xx:xx".
     */
    public String getMAC() {
        return mac(value(get(5, 0)), 0, ":");
    }

    public String getMACEx() throws IPMIException {
        return mac(value(answered(get(5, 0))), 0, ":");
    }

    /**
     * The MAC address as twelve hex digits without colons.
     */
    public String getMAC2Ex() throws IPMIException {
        return mac(value(answered(get(5, 0))), 0, "");
    }

    public boolean setMAC(String mac) {
        return done(set(5, macToBytes(mac)));
    }

    public boolean setMACEx(String mac) throws IPMIException {
        return done(answered(set(5, macToBytes(mac))));
    }

    public String getSubnetMask() {
        return ip(value(get(6, 0)), 0);
    }

    public String getSubnetMaskEx() throws IPMIException {
        return ip(value(answered(get(6, 0))), 0);
    }

    public boolean setSubnetMask(String mask) {
        return done(set(6, ByteUtility.ipToBytes(mask)));
    }

    public boolean setSubnetMaskEx(String mask) throws IPMIException {
        return done(answered(set(6, ByteUtility.ipToBytes(mask))));
    }

    /**
     * Parameter 10, BMC-generated ARP control, shifted so that bit 0 is the gratuitous ARP bit;
     * 0 when it fails.
     */
    public byte getBMCGeneratedARP() {
        byte[] b = value(get(10, 0));
        // This reports bit 1, the bit that the setter toggles. Bit 0 is dropped.
        return b == null ? 0 : (byte) ((b[0] & 0xFF) >> 1);
    }

    /**
     * Gratuitous ARPs on or off; the BMC keeps answering ARP requests.
     */
    public boolean setBMCGeneratedARP(boolean enable) {
        // Bit 0 stays set either way and only bit 1 follows enable, so the getter reads back 1 or
        // 0.
        return done(set(10, (byte) (enable ? 0x03 : 0x01)));
    }

    /**
     * Parameter 12, the default gateway address.
     */
    public String getGatewayIP() {
        return ip(value(get(12, 0)), 0);
    }

    public String getGatewayIPEx() throws IPMIException {
        return ip(value(answered(get(12, 0))), 0);
    }

    public boolean setGatewayIP(String ip) {
        return done(set(12, ByteUtility.ipToBytes(ip)));
    }

    public boolean setGatewayIPEx(String ip) throws IPMIException {
        return done(answered(set(12, ByteUtility.ipToBytes(ip))));
    }

    /**
     * Parameter 16, the SNMP trap community string (18 bytes, ends at 00h).
     */
    public String getCommunityString() {
        byte[] b = value(get(16, 0));
        if (b == null)
            return null;
        int length = 0;
        // Stops at the first 00h, or at the end when there is none.
        while (length < b.length && b[length] != 0)
            length++;
        return new String(b, 0, length);
    }

    public boolean setCommunityString(String community) {
        // Padded with 00h up to 18 bytes, or cut to 18. Uses the platform default charset.
        return done(set(16, Arrays.copyOf(community.getBytes(), 18)));
    }

    /**
     * Parameter 17, the number of non-volatile alert destinations; 0 when it fails.
     */
    public int getNumberOfDestination() {
        byte[] b = value(get(17, 0));
        // Only the low nibble is kept.
        return b == null ? 0 : b[0] & 0x0F;
    }

    /**
     * Parameter 18 for the destination: PET trap, no acknowledge, 3 s timeout, 3 retries.
     */
    public boolean setDefaultPEFDestinationType(byte destination) {
        return done(set(18, destination, (byte) 0x00, (byte) 0x03, (byte) 0x03));
    }

    /**
     * Parameter 19 of the destination: selector, address format, gateway selector, IP, MAC.
     */
    public String getDestinationIP(byte destination) {
        // The IP address starts after the selector, address format and gateway selector bytes. The
        // MAC address follows at byte 7.
        return ip(value(get(19, destination)), 3);
    }

    public String getDestinationMAC(byte destination) {
        return mac(value(get(19, destination)), 7, ":");
    }

    public boolean setDesitnationIPandMAC(byte destination, String ip, String mac) {
        // Selector at 0, then address format and gateway selector left 0, the IPv4 address at 3-6
        // and the MAC at 7-12.
        byte[] data = new byte[13];
        data[0] = destination;
        System.arraycopy(ByteUtility.ipToBytes(ip), 0, data, 3, 4);
        System.arraycopy(macToBytes(mac), 0, data, 7, 6);
        return done(set(19, data));
    }

    /**
     * Parameter 20, the 802.1q VLAN ID: bits 11-0 the tag, bit 15 enable.
     */
    private byte[] getVLAN() throws IPMIException {
        return value(completed(get(20, 0)));
    }

    public boolean isVLANEnabled() throws IPMIException {
        // Bit 7 of the second byte is bit 15 of the ID word, the enable flag.
        return (getVLAN()[1] & 0x80) != 0;
    }

    public int getVLANTag() throws IPMIException {
        byte[] b = getVLAN();
        // The low byte plus the low nibble of the high byte: 34h 81h gives tag 134h, with VLAN
        // enabled.
        return (b[0] & 0xFF) | (b[1] & 0x0F) << 8;
    }

    public boolean setVLANEnabled(boolean enable, int vlanTag) throws IPMIException {
        // Tags above FFFh lose their upper bits: 1005h is written as 005h.
        return done(completed(set(20, (byte) vlanTag, (byte) ((vlanTag >> 8 & 0x0F) | (enable ? 0x80 : 0)))));
    }

    /**
     * Whether the text is a dotted IPv4 address, each part 0 to 255.
     */
    public static boolean isIPAddress(String ip) {
        // A limit of -1 keeps trailing empty parts. "1.2.3." splits into four parts, and the empty
        // one fails the digit check. Capping at three digits also keeps parseInt from overflowing.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4)
            return false;
        for (String part : parts)
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
                return false;
        return true;
    }

    public static boolean isMacAddress(String mac) {
        return mac.matches("[0-9a-fA-F]{2}(:[0-9a-fA-F]{2}){5}");
    }

    public static boolean isMacAddressNoColon(String mac) {
        return mac.matches("[0-9a-fA-F]{12}");
    }
}
