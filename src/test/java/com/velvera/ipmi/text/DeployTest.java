/*
 * Exercises the deploy command. A small ISO image is written to a temporary folder, deploy one or
 * deploy all starts BIOS refresh tasks against one BMC or against the blades behind a CMM, and
 * deploy status is polled until the wanted text appears. After each test, deploy clear runs and
 * the virtual-media manager's tokens are cleared, so no task or token carries into the next test.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import bmcsim.BMC;
import com.fennolio.iusb.SMCVMManager;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeployTest extends ToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a 40960-byte image (20 sectors of 2048 bytes). At sector 16 (offset 32768) it writes
     * an ISO 9660 primary volume descriptor header: type byte 1 followed by "CD001". At offset 40
     * of that descriptor it writes the volume identifier "BIOS2", which later shows up as the
     * media name and in the "| BIOS2 " status column.
     */
    private String iso() throws Exception {
        byte[] iso = new byte[2048 * 20];
        System.arraycopy("\1CD001".getBytes(), 0, iso, 16 * 2048, 6);
        System.arraycopy("BIOS2".getBytes(), 0, iso, 16 * 2048 + 40, 5);
        return Files.write(tmp.newFile("b.iso").toPath(), iso).toString();
    }

    /**
     * Starts the named board with its media service running, turns its power flag off and drops
     * any tokens left by earlier runs.
     */
    private void startHost(String board) throws Exception {
        start(board, false).media.start();
        bmc.powerOn = false;
        SMCVMManager.getInstance().clearAllTokens();
    }

    /**
     * Polls up to 60 times, 500 ms apart (about 30 s). It returns the last output even when the
     * status never appears, so the caller's assertion message shows what the tool reported.
     */
    private String awaitStatus(String status) throws InterruptedException {
        String out = "";
        for (int i = 0; i < 60 && !out.contains(status); i++) {
            Thread.sleep(500);
            out = run("deploy", "status").out;
        }
        return out;
    }

    @After
    public void clear() {
        run("deploy", "clear");
        SMCVMManager.getInstance().clearAllTokens();
    }

    @Test
    public void deployOneRefreshesTheBIOSOfAnAMIBoardFromTheISO() throws Exception {
        // Uses an assumption, so the test is skipped rather than failed on a machine without a
        // display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        startHost("AMI");
        String iso = iso();
        assertTrue(run("deploy", "one", iso).out.contains("Task started."));
        // A second deploy one, sent while the first task still runs, must be refused.
        assertTrue(run("deploy", "one", iso).out.contains("is already running"));
        String out = awaitStatus("Refresh BIOS OK");
        assertTrue(out, out.contains(ADDRESS + "(Server)") && out.contains("| BIOS2 "));
    }

    @Test
    public void deployClearEndsTheRedirectionAndTheTasks() throws Exception {
        startHost("Peppercon");
        run("deploy", "one", iso());
        awaitStatus("Refresh BIOS OK");
        assertEquals("BIOS2", bmc.media.name[2]);
        assertTrue(run("deploy", "clear").out.contains("Done"));
        // The redirection may still be active when clear returns, so this waits up to 20 × 100 ms
        // for media slot 2 to go back to type 0.
        for (int i = 0; i < 20 && bmc.media.type[2] != 0; i++)
            Thread.sleep(100);
        assertEquals(0, bmc.media.type[2]);
        assertEquals("", bmc.users[10].name);
        assertTrue(run("deploy", "status").out.contains("No Task running"));
        assertTrue(run("deploy", "clear").out.contains("No Task running"));
    }

    @Test
    public void deployOneNeedsAnISOFileAndABoardItServes() throws Exception {
        // An ATEN board is not a CMM, so an existing ISO is refused. A missing file fails first,
        // with status 147, and deploy check exits with 150.
        start("ATEN", false);
        Result r = run("deploy", "one", tmp.getRoot() + "/missing.iso");
        assertTrue(r.out.contains("ISO filename is not exist"));
        assertEquals(147, r.status);
        assertTrue(run("deploy", "one", iso()).out.contains("available on the master CMM only"));
        assertTrue(run("deploy", "status").out.contains("No Task running"));
        assertEquals(150, run("deploy", "check").status);
    }

    @Test
    public void deployAllRefreshesEachBladeWithAnIP() throws Exception {
        start("CMM", true);
        BMC blade = bmc.bridgeTarget(1, 0x20);
        blade.media.start();
        blade.powerOn = false;
        // Sends blade 2 an IPMI Set LAN Configuration Parameters request (netfn 0Ch, cmd 01h) for
        // channel 1, parameter 3 (IP address), with 0.0.0.0. That is why deploy all reports that
        // it cannot start a task on blade 2.
        run("blade", "2", "bmc", "ipmb", "0C", "01", "01", "03", "00", "00", "00", "00");
        Result r = run("deploy", "all", iso());
        assertTrue(r.out, r.out.contains("Blade 1, IP =" + blade.address + ", Task started."));
        assertTrue(r.out, r.out.contains("Blade 2, IP =0.0.0.0, Unable to start Task (IP = 0.0.0.0)"));
        String out = awaitStatus("Refresh BIOS OK");
        assertTrue(out, out.contains(blade.address + "(Blade 1)"));
    }

    @Test
    public void deployCheckTriesTheLoginToEachBlade() throws Exception {
        start("CMM", true);
        // Changes user 2's password on blade 2 only, so the test login fails there while blade 1
        // still succeeds.
        run("blade", "2", "bmc", "user", "password", "2", "other");
        Result r = run("deploy", "check");
        assertTrue(r.out, r.out.contains("Blade 1, IP =" + bmc.bridgeTarget(1, 0x20).address + ", Test login OK"));
        assertTrue(r.out, r.out.contains("Blade 2, IP =" + bmc.bridgeTarget(2, 0x20).address + ", Test login failed"));
    }
}
