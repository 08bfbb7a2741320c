/*
 * Reads one Node Manager policy through ipmiNM20Command and prints its fields as labelled lines.
 * runNM20Command parses the two IDs and requests the policy. It passes the result to the static
 * printPolicy, which decodes the state, trigger, storage and exception bits and turns the
 * multi-byte limits into numbers.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Prints one Node Manager policy, given its domain ID and policy ID.
 */
public class NM20GetPolicyCommand extends NM20AbstractCommand {
    private static final String[] TRIGGERS = {"none", "inlet temperature limit", "missing power reading timeout",
        "time after platform reset", "boot time policy"};

    @Override
    public void runNM20Command() throws Exception {
        // With no words or only one word, the usage is printed and nothing is sent to the BMC. Any
        // words after the second are ignored.
        if (parameters == null || parameters.length < 2) {
            MOut.G(this).println("getPolicy <domain ID> <policy ID>");
            return;
        }
        byte did;
        byte pid;
        // Byte.parseByte reads only decimal and only -128..127, so "300" or "0x01" fails here. The
        // exception message is then printed and no request is made.
        try {
            did = Byte.parseByte(parameters[0]);
            pid = Byte.parseByte(parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).print(ex.getMessage());
            return;
        }
        try {
            // An IPMIException from the request is printed as a message. Any other exception
            // leaves runNM20Command.
            printPolicy(ipmiNM20Command.getNodeManagerPolicy(did, pid), MOut.G(this));
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.getMessage());
        }
    }

    public static void printPolicy(IPMINM20Command.NodeManagerPolicy policy, MOut out) {
        // Only the low four bits choose the trigger. For 0x81 that is 1, "inlet temperature
        // limit", while bit 7 marks volatile storage. Values 5..15 print "unknown".
        int trigger = policy.policyTriggerType & 0x0F;
        out.println("Policy state:");
        out.println((policy.domainIDAndPolicyState & 0x10) != 0 ? "    Policy enabled" : "    Policy is not enabled");
        if ((policy.domainIDAndPolicyState & 0x20) != 0)
            out.println("    Per Domain Node Manager policy control enabled");
        if ((policy.domainIDAndPolicyState & 0x40) != 0)
            out.println("    Global Node Manager policy control enabled");
        out.println("Policy trigger type         = " + (trigger < TRIGGERS.length ? TRIGGERS[trigger] : "unknown"));
        out.println("Policy storage              = "
                + ((policy.policyTriggerType & 0x80) != 0 ? "volatile memory" : "persistent storage"));
        // Bits 0 and 1 each add their own text: 0x03 prints " send alert shutdown system", and
        // 0x00 prints " none".
        out.println("Exception actions           ="
                + ((policy.policyException & 0x01) != 0 ? " send alert" : "")
                + ((policy.policyException & 0x02) != 0 ? " shutdown system" : "")
                + ((policy.policyException & 0x03) == 0 ? " none" : ""));
        out.println("Power Limit                 = " + ByteUtility.twoBytesToIntLSB(policy.powerLimit) + " w");
        out.println("Correction Time limit       = " + ByteUtility.fourBytesToIntByLSBFirst(policy.correctionTimeLimit) + " ms");
        out.println("Policy Trigger Limit        = " + ByteUtility.twoBytesToIntLSB(policy.policyTriggerLimit));
        out.println("Statistics Reporting Period = " + ByteUtility.twoBytesToIntLSB(policy.statisticsReportingPeriod) + " s");
    }
}
