/*
 * Checks that board OEM commands run against a BMC started as the "Peppercon" board are refused.
 * Each command line goes through the tool, and the test asserts both its exit status and a piece
 * of its output. The BMC is started once for the whole class.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board OEM commands on a board that has none of these functions.
 */
public class BoardOEMLackingTest extends ToolTest {

    @BeforeClass
    public static void startBMC() throws Exception {
        start("Peppercon", false);
    }

    /**
     * Splits the words on single spaces, so no argument can contain a space. Both assertion
     * messages carry the command and the full output, so a failure shows what the tool printed.
     */
    private void check(int status, String message, String words) {
        Result r = run(words.split(" "));
        assertEquals(words + "\n" + r.out, status, r.status);
        assertTrue(words + "\n" + r.out, r.out.contains(message));
    }

    @Test
    public void boardLacksTheFunction() {
        check(153, "This device does not support UID LED", "ipmi oem uid on");
        check(153, "Not a supported device", "ipmi fanmode");
        check(153, "This device does not support this OEM command", "ipmi oem boardid");
        check(153, "This device does not support this OEM command", "ipmi oem systemmac");
        check(149, "Failed", "ipmi oem clearchassisintrusion");
        check(150, "Not a supported command", "ipmi oem backup E-none.txt");
        check(150, "Not a supported command", "ipmi oem restore E-none.txt 0");
        check(149, "Failed to get DNS server!", "ipmi lan dns");
        check(153, "Not a supported device", "ipmi oem laninterface");
        // A refusal can still exit with status 0: here the IPMI completion code C1h appears only
        // in the output.
        check(0, "IPMIException: Completion Code: C1h (Invalid Command)", "rt2fan");
        check(147, "Cannot detect BusID", "pmbus");
        check(147, "Cannot detect BusID", "psfru");
        check(147, "Cannot detect BusID", "bbp status");
        // Like the line below, this expects completion code 83h in the output with exit status 0,
        // unlike the bus-detection failures above, which exit with 147.
        check(0, "Completion Code: 83h", "bbp autodischarge 1 7");
        check(0, "Completion Code: 83h", "bbp userdischarge 1");
        check(153, "This device does not support HDD interface", "hdd 0");
    }
}
