/*
 * Drives the tool's nm commands against a BMC of board family "AMIX9" and checks the exit status
 * and parts of the output. The static check(Result, String...) is the assertion shared with
 * NM20Test and NodeManagerLackingTest. The instance overload splits a command string on spaces and
 * runs it through ToolTest.run first. Some tests undo their changes (policy 5 is deleted, Node
 * Manager is enabled again), while others leave them for the rest of the class, such as policy 7
 * and alert destination 3.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Node Manager 1.5 commands on a board whose manageability engine is behind IPMB.
 */
public class NodeManagerTest extends ToolTest {

    /**
     * Hides ToolTest's startBMC by name, so this board replaces the base class's default.
     */
    @BeforeClass
    public static void startBMC() throws Exception {
        start("AMIX9", false);
    }

    /**
     * Uses the whole output as the failure message, so a failed check shows what was printed.
     */
    static void check(Result r, String... parts) {
        assertEquals(r.out, 0, r.status);
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
    }

    void check(String words, String... parts) {
        check(run(words.split(" ")), parts);
    }

    @Test
    public void detect() {
        check("nm detect", "This device supports Node Manager");
    }

    @Test
    public void ver() {
        check("nm ver", "Node Manager Version = 2.0\nFirmware Version     = 2.10\n");
    }

    /** Bit 7 of the limiting scope clear means limiting on the wall input power. */
    @Test
    public void capabilities() {
        check("nm capabilities", "Max Power limit value           = 600 w\nMin Power limit value           = 100 w",
                "Limiting based on               = Wall input power");
    }

    @Test
    public void policyAddedListedDisabledDeleted() {
        // Adds policy ID 5 with a 300 W limit; getpolicy reads the last argument, 10, back as the
        // statistics reporting period in seconds.
        check("nm addpolicy 5 300 6000 10", "Done");
        check("nm getpolicy 5", "Power Limit = 300 w", "Statistics Reporting Period = 10 s", "    Policy enabled", "Send alert");
        check("nm scanpolicy 10", "Policy ID = 5, Power Limit = 300 w");
        check("nm disablepolicy 5", "Done");
        check("nm getpolicy 5", "Policy is not enabled");
        check("nm enablepolicy 5", "Done");
        check("nm getpolicy 5", "    Policy enabled");
        check("nm delpolicy 5", "Done");
        // Once the policy is deleted, getpolicy still exits 0 but prints the engine's completion
        // code 80h.
        check("nm getpolicy 5", "Completion Code: 80h");
    }

    /** A policy the engine refuses is not enabled: only the refusal is printed. */
    @Test
    public void policyOutOfRange() {
        Result r = run("nm", "addpolicy", "6", "50", "6000", "10");
        // 50 W lies below the 100 W minimum that capabilities reports. Comparing the whole output
        // checks that nothing besides the refusal was printed.
        assertEquals(r.out, "Completion Code: 84h (Unknown completion code)", r.out);
    }

    @Test
    public void statAndResetStat() {
        check("nm addpolicy 7 250 6000 10", "Done");
        // Without an ID the statistics are global. After resetstat the maximum starts again from
        // the current 200 W.
        check("nm stat", "Global Power statistic\nCurrent = 200 w", "Measurements in progress");
        check("nm resetstat", "Done");
        check("nm stat", "Maximum = 200 w");
        // With an ID, resetstat and stat act on policy 7 alone and report its enable state.
        check("nm resetstat 7", "Done");
        check("nm stat 7", "Policy Id = 7\nCurrent = 200 w", "Policy is enabled and Node Manager is Globally Enabled");
    }

    @Test
    public void status() {
        check("nm status disable", "Done");
        // The status query reflects the setting made just before.
        check("nm status", "Node Manager is not enabled");
        check("nm status enable", "Done");
        check("nm status", "Node Manager is enabled");
    }

    @Test
    public void alert() {
        check("nm alert 3", "Done");
        check("nm alert", "Destionation selector = 3");
    }

    /** The engine sets the P-State and T-State only while its policy control is disabled. */
    @Test
    public void pStateTState() {
        check("nm status enable", "Done");
        // While Node Manager is enabled the engine returns D5h, and the tool adds a hint after the
        // code.
        check("nm pstate 3", "Completion Code: D5h", "(Node manager should be disabled for setting P-State)");
        check("nm status disable", "Done");
        check("nm pstate 3", "Done");
        check("nm tstate 2", "Done");
        check("nm pstate", "Current P-State   = 3\nNumber of P-State = 12");
        check("nm tstate", "Current T-State   = 2\nNumber of T-State = 8");
        // P-State 3 of 12 puts # after three underscores, followed by eight more; T-State 2 of 8
        // puts it after two, followed by five.
        check("nm ptstate", "P-State : High |___#________| Low \t[3/12]", "T-State : High |__#_____| Low \t[2/8]");
        check("nm status enable", "Done");
    }
}
