package com.velvera.ipmi.text;

import static org.junit.Assert.assertTrue;

import bmcsim.BMCSimulator;
import org.junit.Test;

/**
 * A board without a Node Manager record, and DCMI discovery over loopback addresses.
 */
public class NodeManagerLackingTest extends ToolTest {

    /**
     * There is no startBMC here, so this runs against ToolTest's ATEN board, which has no Node
     * Manager record.
     */
    void check(String words, String... parts) {
        NodeManagerTest.check(run(words.split(" ")), parts);
    }

    @Test
    public void noNodeManager() {
        check("nm detect", "This device does not support Node Manager");
        check("nm ver", "This device does not support Node Manager");
        check("nm20 nmsdr", "This device does not support Node Manager");
    }

    /** The traffic shows again after an nm20 command on a board without a Node Manager. */
    @Test
    public void debugAfterNoNodeManager() {
        check("debug 1", "debug level = 1");
        try {
            check("nm20 ver", "This device does not support Node Manager");
            check("ipmi acpi", "IPMI Request : 06 07");
        } finally {
            // The debug level is reset even when a check fails, so later tests do not get the
            // traffic in their output.
            run("debug", "0");
        }
    }

    /** Only the addresses where a BMC answers are found. */
    @Test
    public void dcmiFind() throws Exception {
        String net = ADDRESS.substring(0, ADDRESS.lastIndexOf('.') + 1);
        BMCSimulator.start(net + "2", "AMI", false);
        // The range .1 to .3 has BMCs on .1 and .2 only.
        Result r = run("dcmifind", net + "1", net + "3", "255.255.255.0");
        NodeManagerTest.check(r, net + "1 ", net + "2 ", "DCMI Ver:1.5", "2 DCMI device(s) found");
        assertTrue(r.out, !r.out.contains(net + "3 "));
    }
}
