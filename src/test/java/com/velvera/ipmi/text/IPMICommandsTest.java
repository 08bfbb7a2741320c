/*
 * Runs the tool's ipmi, debug, prompt and shell commands against a BMC of board family "CMM" with
 * the cmm flag true, and checks each command's exit status and parts of its printed output. Every
 * test goes through run or runAs from ToolTest, which log in and return the printed text and the
 * status code. assertOut then requires status 0 and each expected fragment. Tests that change
 * shared state on the BMC or in global settings (the IPMI 1.5 flag, the debug level, System.in)
 * put it back in a finally block, so later tests in the class see the defaults.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bmcsim.BMC;
import com.velvera.ipmi.GlobalDefine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

public class IPMICommandsTest extends ToolTest {

    /**
     * Shares the name of ToolTest's startBMC, so JUnit 4 runs this method in place of the base
     * class's, and this class gets the board started here.
     */
    @BeforeClass
    public static void startBMC() throws Exception {
        start("CMM", true);
    }

    /**
     * Passes the whole output as the failure message, so a failed check shows what the command
     * printed.
     */
    private void assertOut(Result r, String... parts) {
        assertEquals(r.out, 0, r.status);
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
    }

    /** Get Session Info of the own session: user 2, administrator, protocol 1h (RMCP+), 127.0.0.1. */
    @Test
    public void loginOverIPMI20() {
        assertOut(run("ipmi", "raw", "06", "3d", "00"), " 0A 01 02 04 11 7F 00 00 01 ");
    }

    @Test
    public void loginOverIPMI15() {
        // The flag is a public field of the BMC object shared by the class and stays set until
        // reset, hence the finally below.
        bmc.ipmi15 = true;
        try {
            // Same reply as loginOverIPMI20, except that the byte read there as protocol 1h is 01
            // here rather than 11.
            assertOut(run("ipmi", "raw", "06", "3d", "00"), " 0A 01 02 04 01 7F 00 00 01 ");
        } finally {
            bmc.ipmi15 = false;
        }
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Logs in as ADMIN with a wrong password, and the tool stops at login with status 146.
        Result r = runAs("ADMIN", "nimda", "ipmi", "acpi");
        assertEquals(146, r.status);
        assertTrue(r.out, r.out.contains("Can't login to " + ADDRESS));
    }

    @Test
    public void ver() {
        assertOut(run("ipmi", "ver"), "Firmware Revision  = 1.23", "Manufacturer ID    = C5 28 00",
                "OEM Version        = 1.23.0", "OEM Tag            = sim");
    }

    @Test
    public void raw() {
        // raw prints the completion code on its own line, then the data bytes in hex.
        assertOut(run("ipmi", "raw", "06", "01"), "00\n20 01 01 23 02 BF C5 28 00 34 12");
    }

    @Test
    public void ipmb() {
        bmc.addBridgeTarget(6, 0x2C, new BMC("127.0.0.9", "ATEN", false));
        assertOut(run("ipmi", "ipmb", "06", "2c", "06", "37"), "Completion code = 00h",
                "Return data = 7F 00 00 09 00 00 00 00 00 00 00 00 00 B1 AD 01");
    }

    @Test
    public void ipmbOEMReachesBlade() {
        // Same bridging on channel 3, slave address 0x20, through the ipmboem command; the reply
        // shows 127.0.0.3.
        bmc.addBridgeTarget(3, 0x20, new BMC("127.0.0.3", "SIMBL", false));
        assertOut(run("ipmi", "ipmboem", "03", "20", "06", "37"), "Completion code = 00h",
                "Return data = 7F 00 00 03 00 00 00 00 00 00 00 00 00 B1 AD 11");
    }

    @Test
    public void acpi() {
        assertOut(run("ipmi", "acpi"), "ACPI Power Status: S0/G0 (working)");
    }

    @Test
    public void reset() {
        assertOut(run("ipmi", "reset"), "Done");
    }

    @Test
    public void sessionInfo() {
        assertOut(run("ipmi", "sessioninfo"), "Number of currently active sessions = 1", "User ID = 02h",
                "Operating Privilege Level = 04h", "IP Address of remote console = 7F ");
    }

    @Test
    public void hostName() {
        assertOut(run("ipmi", "oem", "sethostname", "node7"), "Done.");
        // The name written by sethostname must come back from gethostname on a separate login.
        assertOut(run("ipmi", "oem", "gethostname"), "node7");
    }

    @Test
    public void debugShowsTraffic() {
        // debug 1 sets GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL, which later commands read to print
        // their traffic. The finally clears that field directly, so the level does not carry over
        // into other tests.
        try {
            assertOut(run("debug", "1"), "debug level = 1");
            // The request and response appear in the global output that runAs appends after the
            // command's own text.
            assertOut(run("ipmi", "acpi"), "IPMI Request : 06 07\n", "BMC Response : 00 00 00\n");
        } finally {
            GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 0;
        }
    }

    @Test
    public void promptIsStored() throws Exception {
        assertOut(run("prompt", "ip", "on"));
        // The prompt setting is written to SMCIPMITool.properties in the working directory; the
        // next line sets it back to off.
        assertTrue(new String(Files.readAllBytes(Paths.get("SMCIPMITool.properties"))).contains("prompt_ip=on"));
        assertOut(run("prompt", "ip", "off"));
    }

    @Test
    public void shellKeepsOneSession() {
        InputStream in = System.in;
        // shell reads one command per line from System.in until exit; the original stream is
        // restored in the finally.
        System.setIn(new ByteArrayInputStream("ipmi sessioninfo\nipmi acpi\nprompt ip on\nipmi sessioninfo\nprompt ip off\nprompt fwver on\nprompt fwver off\nexit\n".getBytes()));
        try {
            Result r = run("shell");
            // The fragments come from the ACPI reply, the IP prompt switched on, and the
            // firmware-version prompt switched on then off.
            assertOut(r, "S0/G0", ADDRESS + ">", "IPMI>1.23.0>IPMI>");
            String[] handles = r.out.split("SessionHandler = ");
            // Two sessioninfo commands give two SessionHandler lines, so split yields three
            // pieces. Equal first three characters after each show that both commands ran in the
            // same session.
            assertEquals(3, handles.length);
            assertEquals(handles[1].substring(0, 3), handles[2].substring(0, 3));
        } finally {
            System.setIn(in);
        }
    }
}
