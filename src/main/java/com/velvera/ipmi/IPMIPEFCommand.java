package com.velvera.ipmi;

/**
 * Set PEF Configuration Parameters (netFn 04h): entries of the event filter table (parameter 6)
 * and the alert policy table (parameter 9).
 */
public class IPMIPEFCommand extends IPMICommand {

    public IPMIPEFCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    private boolean setParameter(int parameter, byte[] data) {
        // The parameter selector comes first, then the data. An event filter entry of 21 bytes
        // makes a 22-byte request.
        byte[] reqData = new byte[data.length + 1];
        reqData[0] = (byte) parameter;
        System.arraycopy(data, 0, reqData, 1, data.length);
        IPMIMessage ipmiMessage = new IPMIMessage();
        // 10h is netFn 04h shifted past the LUN bits. 12h is Set PEF Configuration Parameters.
        ipmiMessage.setCommandAndData((byte) 0x10, (byte) 0x12, reqData);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        // False both for a missing answer and for a non-zero completion code.
        return resMessage != null && resMessage.completionCode == 0;
    }

    /**
     * The entry sends to the destination of the channel whenever its policy number is chosen
     * (policy 0: always).
     */
    public boolean setAlertPolicyTableEntry(byte entryNumber, byte policyNumber, boolean isEnable, byte channel,
            byte destination) {
        AlertPolicyTable alertPolicyTable = new AlertPolicyTable();
        alertPolicyTable.setEntryNumber(entryNumber);
        alertPolicyTable.setPolicyNumber(policyNumber);
        alertPolicyTable.setIsEnable(isEnable);
        alertPolicyTable.setChannel(channel);
        alertPolicyTable.setDestination(destination);
        return setParameter(9, alertPolicyTable.toRaw());
    }

    /**
     * An enabled entry for the destination on LAN channel 1.
     */
    public boolean setDefaultAlertPolicyTableEntry(byte entryNumber, byte policyNumber, byte destination) {
        return setAlertPolicyTableEntry(entryNumber, policyNumber, true, (byte) 1, destination);
    }

    /**
     * A software-configurable filter, enabled, that alerts with the policy number on any event.
     */
    public boolean setDefaultEventFilterTableEntry(byte filterNumber, byte policyNumber) {
        // 80h sets only the enable bit. C0h adds manufacturer pre-configured, and 40h is
        // pre-configured but disabled.
        return setEventFilter(filterNumber, 0x80, policyNumber);
    }

    /**
     * The same on a manufacturer pre-configured filter.
     */
    public boolean setDefaultEventFilterTableEntryForATEN(byte filterNumber, byte policyNumber) {
        return setEventFilter(filterNumber, 0xC0, policyNumber);
    }

    public boolean setDefaultDisableEventFilterTableEntryForATEN(byte filterNumber) {
        return setEventFilter(filterNumber, 0x40, (byte) 0);
    }

    /**
     * Filter configuration, action (alert when enabled), policy number, severity unspecified,
     * any generator, sensor type, sensor number, trigger and offset, event data not compared.
     */
    private boolean setEventFilter(byte filterNumber, int configuration, byte policyNumber) {
        // The filter number plus a 20-byte entry. Byte 4 (severity) and bytes 12 to 20 (event
        // data) stay 0.
        byte[] entry = new byte[21];
        entry[0] = filterNumber;
        entry[1] = (byte) configuration;
        // Bit 7 of the configuration (enable) becomes the alert action: C0h gives 1 and 40h gives
        // 0.
        entry[2] = (byte) (configuration >> 7 & 1);
        entry[3] = policyNumber;
        // Bytes 5 to 11 are the generator ID (2 bytes), sensor type, sensor number, event trigger
        // and offset mask (2 bytes). FFh in each matches any value.
        for (int i = 5; i <= 11; i++)
            entry[i] = (byte) 0xFF;
        return setParameter(6, entry);
    }
}
