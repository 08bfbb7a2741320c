package com.velvera.ipmi.text;

import static com.velvera.ipmi.text.UserPowerLanTest.assertOut;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserPowerLanAMITest extends ToolTest {

    @BeforeClass
    public static void startBMC() throws Exception {
        start("AMI", false);
    }

    /** AMI boards clear the name with FFh bytes; the list reads it as no name. */
    @Test
    public void userDeleteFillsName() {
        // The user is placed straight into the simulator, so only the delete goes through the
        // tool.
        UserPowerLanTest.user(4, "ghost", "pw", 4);
        assertOut(run("user", "delete", "4"), 0, "Done");
        // The raw read of user 4's name gives 16 FFh bytes rather than an empty string.
        assertOut(run("ipmi", "raw", "06", "46", "04"), 0, "FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF");
        // The list skips a user whose name is all FFh bytes.
        assertFalse(run("user", "list").out.contains("       4 |"));
    }

    /** Destination 2 takes alert policy entries 5 to 8, policy numbers 1 to 4. */
    @Test
    public void lanSNMP() {
        assertOut(run("ipmi", "lan", "snmp", "2", "10.0.0.9"), 0, "Done");
        assertOut(run("ipmi", "raw", "04", "13", "09", "08", "00"), 0, "11 08 48 12 00");
    }
}
