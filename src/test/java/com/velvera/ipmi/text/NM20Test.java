/*
 * Drives the tool's nm20 commands against a BMC of board family "AMIX9" and checks their printed
 * output. Each test builds its command from a space-separated string and passes the result to
 * NodeManagerTest.check, which requires status 0 and every expected fragment. The engine state is
 * shared by the whole class, so several tests end by restoring what they changed:
 * reset2defaultmode drops the added policies, globalenableme turns policy control back on, reset
 * leaves update mode and powerOn is set back to true.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Node Manager 2.0 commands on a board whose manageability engine is behind IPMB.
 */
public class NM20Test extends ToolTest {

    /**
     * Hides ToolTest's startBMC by name, so this board replaces the base class's default.
     */
    @BeforeClass
    public static void startBMC() throws Exception {
        start("AMIX9", false);
    }

    /**
     * Splits on single spaces, so no argument written here can contain a space.
     */
    void check(String words, String... parts) {
        NodeManagerTest.check(run(words.split(" ")), parts);
    }

    @Test
    public void ver() {
        check("nm20 ver", "Node Manager Version = 2.0\nFirmware Version     = 2.10\n");
    }

    /** The scan follows the next valid policy ID the engine tells for a missing one. */
    @Test
    public void policies() {
        // Policies 2 and 4 are added with the nm command, and the nm20 scan then reports them
        // under domain 0.
        check("nm addpolicy 2 400 6000 10", "Done");
        check("nm addpolicy 4 350 6000 10", "Done");
        // With only IDs 2 and 4 present, the total must be exactly 2, so a scan that stopped at
        // the missing ID 0 or 3 would fail here.
        check("nm20 scanpolicy", "Domain ID = 0 , Policy ID = 2", "Domain ID = 0 , Policy ID = 4", "Total Policies = 2");
        check("nm20 policydisableme 0 4", "Done");
        check("nm20 getpolicy 0 4", "Policy is not enabled", "Power Limit                 = 350 w",
                "Exception actions           = send alert");
        check("nm20 policyenableme 0 4", "Done");
        check("nm20 getpolicy 0 4", "    Policy enabled");
        // Returning to default mode removes the added policies, which the second scan confirms
        // with a total of 0.
        check("nm20 reset2defaultmode", "Done");
        check("nm20 scanpolicy", "Total Policies = 0");
    }

    @Test
    public void statistics() {
        // The current reading is 200 W, which raw shows low byte first: 200 = 0xC8, hence C8 00.
        check("nm20 statistics 1 0 0", "Current = 200 w", "raw = C8 00 ");
        check("nm20 resetstatistics 0 0 0", "Done");
        // After the reset the maximum starts again from the current 200 W.
        check("nm20 statistics 1 0 0", "Maximum = 200 w", "Measurements in progress");
    }

    @Test
    public void globalEnableDisable() {
        check("nm20 globaldisableme", "Done");
        // With policy control globally disabled, the statistics report the policy as not enabled.
        check("nm20 statistics 1 0 0", "    policy is not enabled");
        check("nm20 globalenableme", "Done");
        check("nm20 statistics 1 0 0", "policy is enabled by user and NM Policy Control is Globally Enabled");
    }

    @Test
    public void pStateTState() {
        // P-State and T-State are set here with policy control globally disabled; the test enables
        // it again at the end.
        check("nm20 globaldisableme", "Done");
        check("nm20 pstate 4", "Done");
        check("nm20 tstate 1", "Done");
        // 99 is more than the 8 T-States the engine reports, and the engine answers with
        // completion code C9h, which the tool prints.
        check("nm20 tstate 99", "Completion Code: C9h");
        check("nm20 pstate", "Current max allowed P-State   = 4\nNumber of P-State = 12");
        check("nm20 tstate", "Current max allowed T-State   = 1\nNumber of T-State = 8");
        // The bar has one cell per state, with # at the current limit counted from 0: P-State 4 of
        // 12 gives four underscores, #, then seven; T-State 1 of 8 gives one, #, then six.
        check("nm20 ptstate", "P-State : High |____#_______| Low \t[4/12]", "T-State : High |_#______| Low \t[1/8]");
        check("nm20 globalenableme", "Done");
    }

    @Test
    public void totalPower() {
        check("nm20 totalpower 1 450", "Done");
        // With no value given, totalpower reads back the budget just set.
        check("nm20 totalpower 1", "Total Power Budget in [Watts] = 450");
    }

    @Test
    public void hostCpuData() {
        check("nm20 hostcpudata", "Processors = 2, cores = 8, P-States = 12, T-States = 8");
    }

    @Test
    public void updateModeAndReset() {
        check("nm20 updatemode", "Done");
        // After updatemode the engine reports recovery mode, and the image list marks the recovery
        // image active. reset returns it to normal mode with the operational image active.
        check("nm20 runmode", "ME is in RECOVERY (update) mode");
        check("nm20 listimagesinfo", "Recovery Image:\nVersion = 2.1.5.95 (active)\n1st operational Image:\nVersion = 2.1.7.328\n");
        check("nm20 reset", "Done");
        check("nm20 runmode", "ME is in NORMAL mode");
        check("nm20 listimagesinfo", "1st operational Image:\nVersion = 2.1.7.328 (active)");
    }

    @Test
    public void selfTest() {
        check("nm20 selftest", "No error. All Self Tests Passed.");
    }

    @Test
    public void selTime() {
        Result r = run("nm20", "seltime");
        // The time follows the clock, so only its shape is matched, and matches requires the whole
        // output to be that one line.
        assertTrue(r.out, r.out.matches("SEL Time = \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\n"));
    }

    @Test
    public void nmSDR() {
        // The SDR gives the engine's IPMB location, slave address 2Ch on channel 6, which fits the
        // board's engine being reached over IPMB.
        check("nm20 nmsdr", "Slave Address = 2Ch\nChannel       = 6");
    }

    @Test
    public void powerAndTemperature() {
        check("nm20 oemgetpower", "200 watts");
        check("nm20 oemgettemp", "24 (c)");
    }

    /** The engine sleeps only while the host is off. */
    @Test
    public void powerOff() {
        // With the host on, the command prints the refusal. Clearing bmc.powerOn lets it succeed,
        // and the field is set back for the tests that follow.
        check("nm20 poweroff", "Not supported in present state");
        bmc.powerOn = false;
        check("nm20 poweroff", "Done\nME will wake-up on Host CPU goes to S0");
        bmc.powerOn = true;
    }
}
