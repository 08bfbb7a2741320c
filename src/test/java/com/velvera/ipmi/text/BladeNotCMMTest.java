package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A blade chassis command on a board that is not a chassis manager.
 */
public class BladeNotCMMTest extends ToolTest {

    @Test
    public void bladeStatusNeedsTheMasterCMM() {
        // This board is not a chassis manager, so the command ends with status 150.
        Result r = run("blade", "status");
        assertEquals(r.out, 150, r.status);
        assertTrue(r.out, r.out.contains("This function is available on the master CMM only"));
    }
}
