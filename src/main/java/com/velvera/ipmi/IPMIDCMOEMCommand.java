package com.velvera.ipmi;

import java.util.Arrays;

/**
 * Node Manager 1.5 commands (netFn 2Eh; each request and answer begins with the manufacturer ID
 * 57 01 00): C0h enable/disable policy control, C1h/C2h set/get policy, C7h/C8h reset/get
 * statistics, C9h capabilities, CAh version, CEh/CFh set/get alert destination, D2h/D3h set/get
 * the maximum allowed CPU P-state and T-state (FFh leaves one as it is), D4h the number of
 * P-states and T-states.
 */
public class IPMIDCMOEMCommand extends IPMICommand {
    /**
     * Sent ahead of every request's data; send strips the same three bytes from each answer.
     */
    static final byte[] MANUFACTURER_ID = {0x57, 0x01, 0x00};

    public static class NodeManagerVersion {
        public byte nodeManagerVersion;
        public byte majorFirmwareRevision;
        public byte minorFirmwareRevision;
    }

    public static class NodeManagerCapabilities {
        public byte maxCurrentSettings;
        public byte[] maxValue;
        public byte[] minValue;
        public byte[] minCorrectionTime;
        public byte[] maxCorrectionTime;
        public byte[] minStatisticsReportingPeriod;
        public byte[] maxStatisticsReportingPeriod;
        public byte domainLimitingScope;
    }

    /**
     * A policy as Get Node Manager Policy answers it: domain ID (bits 3-0) and state (bit 4
     * enabled, bit 5 per-domain control enabled, bit 6 global control enabled), trigger type (bits
     * 3-0) and storage (bit 7 volatile), exception actions (bit 0 alert, bit 1 shutdown), power
     * limit (W), correction time (ms), trigger limit, statistics reporting period (s).
     */
    public static class NodeManagerPolicy {
        public byte domainIDAndPolicyState;
        public byte policyTriggerType;
        public byte policyException;
        public byte[] powerLimit;
        public byte[] correctionTimeLimit;
        public byte[] policyTriggerLimit;
        public byte[] statisticsReportingPeriod;
    }

    /**
     * Set Node Manager Policy: policyConfig bits 3-0 the trigger type, bit 4 add (1) or remove
     * (0) the policy.
     */
    public static class NodeManagerPolicySetting {
        public byte domainID;
        public byte policyID;
        public byte policyConfig;
        public byte PolicyException;
        /**
         * The arrays start zero-filled at the sizes the request expects: 4 single bytes plus
         * 2+4+2+2 gives 14 data bytes, and 17 with the manufacturer ID.
         */
        public byte[] powerLimit = new byte[2];
        public byte[] correctionTimeLimit = new byte[4];
        public byte[] policyTriggerLimit = new byte[2];
        public byte[] statisticsReportingPeriod = new byte[2];
    }

    /**
     * The state byte: domain ID (bits 3-0), administrative state (bit 4), operational state (bit
     * 5), measurements in progress (bit 6), policy triggered (bit 7).
     */
    public static class NodeManagerStatistics {
        public byte[] current;
        public byte[] minimum;
        public byte[] maximum;
        public byte[] average;
        public byte[] timeStamp;
        public byte[] statisticsReportingPeriod;
        public byte domainIdAndPolicyState;
        public byte[] raw;
    }

    /**
     * Bit 7 of channelNumber set: no alert receiver registered.
     */
    public static class NodeManagerAlertDestination {
        public byte channelNumber;
        public byte destinationSelector;
        public byte alertStringSelector;
    }

    /**
     * Receives the progress of a long operation: a value (percent; 9999 when the upload is
     * done), a message, and the time left.
     */
    public interface Progress {
        /**
         * Callers must treat 9999 as completion rather than as a percent.
         */
        void setValue(int value);

        void message(String message);

        void left(long value);
    }

    public IPMIDCMOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public NodeManagerVersion getNodeManagerVersion() throws IPMIException {
        byte[] d = send(0xCA);
        NodeManagerVersion version = new NodeManagerVersion();
        // The offsets count from after the manufacturer ID; bytes 1 and 2 are not kept.
        version.nodeManagerVersion = d[0];
        version.majorFirmwareRevision = d[3];
        version.minorFirmwareRevision = d[4];
        return version;
    }

    public NodeManagerCapabilities getNodeManagerCapabilities(byte domainID, byte policyType) throws IPMIException {
        byte[] d = send(0xC9, domainID, policyType);
        NodeManagerCapabilities cap = new NodeManagerCapabilities();
        cap.maxCurrentSettings = d[0];
        // The fields follow one another: offsets 1, 3, 5, 9, 13 and 15, with the scope at 17. An
        // answer without byte 17 throws.
        cap.maxValue = part(d, 1, 2);
        cap.minValue = part(d, 3, 2);
        cap.minCorrectionTime = part(d, 5, 4);
        cap.maxCorrectionTime = part(d, 9, 4);
        cap.minStatisticsReportingPeriod = part(d, 13, 2);
        cap.maxStatisticsReportingPeriod = part(d, 15, 2);
        cap.domainLimitingScope = d[17];
        return cap;
    }

    public NodeManagerPolicy getNodeManagerPolicy(byte domainID, byte policyID) throws IPMIException {
        byte[] d = send(0xC2, domainID, policyID);
        NodeManagerPolicy policy = new NodeManagerPolicy();
        policy.domainIDAndPolicyState = d[0];
        policy.policyTriggerType = d[1];
        policy.policyException = d[2];
        policy.powerLimit = part(d, 3, 2);
        policy.correctionTimeLimit = part(d, 5, 4);
        policy.policyTriggerLimit = part(d, 9, 2);
        policy.statisticsReportingPeriod = part(d, 11, 2);
        return policy;
    }

    public NodeManagerPolicySetting createNodeManagerPolicySetting() {
        return new NodeManagerPolicySetting();
    }

    public void setNodeManagerPolicy(NodeManagerPolicySetting s) throws IPMIException {
        // The fields go in this order, which is the request layout the setting's arrays are sized
        // for.
        send(0xC1, RMCPPlus.concat(new byte[] {s.domainID, s.policyID, s.policyConfig, s.PolicyException}, s.powerLimit,
                s.correctionTimeLimit, s.policyTriggerLimit, s.statisticsReportingPeriod));
    }

    /**
     * Action 00h/01h global disable/enable, 02h/03h of the domain, 04h/05h of the policy.
     */
    public void enableDisableNodeManagerPolicyControl(byte action, byte domainID, byte policyID) throws IPMIException {
        send(0xC0, action, domainID, policyID);
    }

    /**
     * Mode 01h global power, 02h global inlet temperature, 11h/12h power/trigger of the policy.
     */
    public NodeManagerStatistics getNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
        // current, minimum, maximum and average take 2 bytes each, the timestamp and period 4
        // each, and the state is at offset 16. raw keeps the whole answer.
        byte[] d = send(0xC8, mode, domainID, policyID);
        NodeManagerStatistics stat = new NodeManagerStatistics();
        stat.current = part(d, 0, 2);
        stat.minimum = part(d, 2, 2);
        stat.maximum = part(d, 4, 2);
        stat.average = part(d, 6, 2);
        stat.timeStamp = part(d, 8, 4);
        stat.statisticsReportingPeriod = part(d, 12, 4);
        stat.domainIdAndPolicyState = d[16];
        stat.raw = d;
        return stat;
    }

    /**
     * Mode 00h global statistics, 01h those of the policy.
     */
    public void resetNodeManagerStatistics(byte mode, byte domainID, byte policyID) throws IPMIException {
        send(0xC7, mode, domainID, policyID);
    }

    public NodeManagerAlertDestination getNodeManagerAlertDestination() throws IPMIException {
        byte[] d = send(0xCF);
        NodeManagerAlertDestination alert = new NodeManagerAlertDestination();
        alert.channelNumber = d[0];
        alert.destinationSelector = d[1];
        alert.alertStringSelector = d[2];
        return alert;
    }

    public void setNodeManagerAlertDestination(NodeManagerAlertDestination alert) throws IPMIException {
        send(0xCE, alert.channelNumber, alert.destinationSelector, alert.alertStringSelector);
    }

    /**
     * The number of P-states and of T-states.
     */
    public byte[] getNumberOf_P_T_StateRequest(byte domainID) throws IPMIException {
        return send(0xD4, domainID);
    }

    /**
     * The maximum allowed P-state and T-state.
     */
    public byte[] getMaxAllowedCPU_P_T_State(byte domainID) throws IPMIException {
        return send(0xD3, domainID);
    }

    public void setMaxAllowedCPU_P_T_State(byte domainID, byte pState, byte tState) throws IPMIException {
        send(0xD2, domainID, pState, tState);
    }

    /**
     * A Node Manager command: the answer's data after the manufacturer ID.
     */
    byte[] send(int cmd, byte... data) throws IPMIException {
        byte[] d = request(0x2E, cmd, RMCPPlus.concat(MANUFACTURER_ID, data));
        // The echoed manufacturer ID is skipped, not checked. An answer shorter than 3 bytes
        // throws.
        return Arrays.copyOfRange(d, 3, d.length);
    }

    /**
     * The answer's data; an exception when none came or its completion code tells a failure.
     */
    byte[] request(int netFn, int cmd, byte... data) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The netFn is shifted into the upper six bits with LUN 0: 2Eh << 2 is B8h.
        ipmiMessage.setCommandAndData((byte) (netFn << 2), (byte) cmd, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        if (resMessage == null)
            throw new IPMIException("Call command " + ByteUtility.byteToHex((byte) netFn) + "h "
                    + ByteUtility.byteToHex((byte) cmd) + "h failed");
        if (resMessage.completionCode != 0)
            throw ccode2Exception(resMessage);
        return resMessage.data;
    }

    static byte[] part(byte[] d, int offset, int length) {
        // copyOfRange pads with zeros when the range runs past the end of d, and throws when
        // offset lies beyond d.length.
        return Arrays.copyOfRange(d, offset, offset + length);
    }
}
