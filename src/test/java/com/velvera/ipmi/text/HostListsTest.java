/*
 * Tests find, found, mg and host run against BMCs started once for the class, each on ADDRESS with
 * its last octet replaced. Before each test, the host center is switched back to its default
 * group, and the default buffer, the found buffer and the static found-device map are emptied,
 * because all of them are shared state that outlives a single test. Which BMC answered a command
 * is told apart by the Get System GUID output line that guid(n) builds.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bmcsim.BMCSimulator;
import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * find, found, mg and host run: an ATEN BMC on host 1 (ADDRESS), an AMIX9 BMC on host 2, host 3
 * silent.
 */
public class HostListsTest extends ToolTest {
    private HostCenter center;

    @BeforeClass
    public static void startBMC() throws Exception {
        start("ATEN", false);
        BMCSimulator.start(host(2), "AMIX9", false);
    }

    /**
     * Keeps the first three octets of ADDRESS and puts n last: an address a.b.c.d with n = 2 gives
     * a.b.c.2.
     */
    private static String host(int n) {
        return ADDRESS.substring(0, ADDRESS.lastIndexOf('.') + 1) + n;
    }

    /** The line of the GUID's bytes that Get System GUID gives: it starts with the BMC's address. */
    private static String guid(int n) {
        // Each octet becomes two uppercase hex digits and a space, so octet 10 gives "0A ". The
        // leading newline makes the match hold only at the start of a line.
        String s = "\n";
        for (String part : host(n).split("\\."))
            s += String.format("%02X ", Integer.parseInt(part));
        return s;
    }

    private static IPMIInterfaceConfig config(int n) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(host(n));
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        return config;
    }

    private static void fill(HostCenter buffer, int... hosts) {
        // Clears first, so a call with no host numbers just empties the buffer.
        buffer.clear();
        for (int n : hosts)
            buffer.addHost(config(n));
    }

    @Before
    public void emptyLists() {
        // Switches before taking the instance, so a test that moved to the found group does not
        // leave the next test there.
        HostCenter.getInstance().switchToDefault();
        center = HostCenter.getInstance();
        fill(center.getDefaultHostBuffer());
        fill(center.getFoundHostBuffer());
        FindCommand.foundDevice.clear();
    }

    private void assertOut(Result r, String... parts) {
        assertEquals(r.out, 0, r.status);
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
    }

    private Result shell(String lines) {
        InputStream in = System.in;
        // Appends exit so the shell's input loop ends after the scripted lines.
        System.setIn(new ByteArrayInputStream((lines + "\nexit\n").getBytes()));
        try {
            return run("shell");
        } finally {
            System.setIn(in);
        }
    }

    private Result hostRun(String... words) throws Exception {
        File file = File.createTempFile("hosts", ".properties");
        // The file defines host a at host 2 and host b at host 1. The "*g" line makes g a group of
        // a and b, which is why running on g reaches both BMCs.
        Files.write(file.toPath(), ("a=" + host(2) + "\nb=" + host(1) + "\n*g=a,b\n").getBytes());
        file.deleteOnExit();
        // Points the shared manager at this file before loading, so host run resolves a, b and g
        // from it.
        HostManager.getInstance().filename = file.getPath();
        HostManager.getInstance().load();
        return run(words);
    }

    @Test
    public void find() {
        // Scans from host 1 to host 3 within one /24 mask. Host 3 does not answer, so only two
        // devices are reported, and host 2 lands at index 1 of the found buffer.
        Result r = run("find", host(1), host(3), "255.255.255.0");
        assertOut(r, host(1) + " ", "ATEN", host(2) + " ", "AMIX9", "2 IPMI device(s) found");
        assertFalse(r.out, r.out.contains(host(3)));
        assertEquals(host(2), center.getFoundHostBuffer().getHost(1).getIp());
    }

    @Test
    public void findRefusesRangeOverTwoSegments() {
        // Range ends in different segments are refused with a message, yet the exit status stays
        // 0.
        assertOut(run("find", host(1), "127.1.0.1", "255.255.255.0"), "must locate within same network segment");
    }

    @Test
    public void found() {
        FindCommand.foundDevice.put(host(2), "AMIX9");
        FindCommand.lastUpdate = Calendar.getInstance();
        assertOut(run("found"), host(2), "AMIX9", "1 IPMI device(s) found.");
    }

    @Test
    public void foundList() {
        fill(center.getFoundHostBuffer(), 1, 2);
        // Each list row starts on a new line with its 1-based index, then four spaces, then the
        // IP.
        assertOut(run("found", "list"), "\n1    " + host(1), "\n2    " + host(2), "2 IPMI device(s) found.");
    }

    @Test
    public void foundRefresh() throws Exception {
        fill(center.getFoundHostBuffer(), 2);
        // Saving and then clearing the buffer means refresh must read the hosts back from the
        // file. The loop then waits up to 10 s for the background query to fill in the board name.
        center.getFoundHostBuffer().save();
        center.getFoundHostBuffer().clear();
        assertOut(run("found", "refresh"), "Found hosts loaded.");
        for (int i = 0; i < 100 && center.getFoundHostBuffer().getHost(0).mbName == null; i++)
            Thread.sleep(100);
        assertOut(run("found", "list"), "SIM-AMIX9", "AMIX9");
    }

    @Test
    public void foundCopy() {
        fill(center.getFoundHostBuffer(), 1, 2);
        // Only index 2 is copied: "x" and the out-of-range 3 add nothing, so the managed group
        // ends with exactly one host.
        assertOut(run("found", "copy", "2", "x", "3"), "2->" + host(2) + " copied");
        assertEquals(1, center.size());
        assertEquals(host(2), center.getHost(0).getIp());
    }

    @Test
    public void foundCopyAll() {
        fill(center.getFoundHostBuffer(), 1, 2);
        // The default group already holds host 2. copyall still prints it as copied, yet the size
        // stays at 2, so no duplicate is added.
        fill(center.getDefaultHostBuffer(), 2);
        assertOut(run("found", "copyall"), host(1) + " copied", host(2) + " copied");
        assertEquals(2, center.size());
    }

    @Test
    public void foundSaveAs() {
        fill(center.getFoundHostBuffer(), 1);
        // Deleting first means the length check proves that the command wrote the file.
        new File("saved.ser").delete();
        assertOut(run("found", "saveas", "saved.ser"), "\"saved.ser\" file saved");
        assertTrue(new File("saved.ser").length() > 0);
    }

    @Test
    public void foundClear() throws Exception {
        fill(center.getFoundHostBuffer(), 1);
        // Saving creates found.ser, so the final check shows that clear removes the file as well
        // as emptying the buffer.
        center.getFoundHostBuffer().save();
        assertOut(run("found", "clear"), "Done");
        assertEquals(0, center.getFoundHostBuffer().size());
        assertFalse(new File("found.ser").exists());
    }

    @Test
    public void mgList() {
        fill(center, 2);
        assertOut(run("mg", "list"), "(Default Group)", "\n1    " + host(2));
    }

    /** The hosts saved with their credentials are read back, and the shell moves to the first that answers. */
    @Test
    public void mgLoad() throws Exception {
        // The silent host 3 is listed before host 2, so the GUID from host 2 shows that the shell
        // passed over the host that did not answer.
        fill(center.getFoundHostBuffer(), 3, 2);
        center.getFoundHostBuffer().saveAs("two.ser");
        assertOut(shell("mg load two.ser\nipmi raw 06 37\nmg list"), "\"two.ser\" file loaded", guid(2), "(File :two.ser)");
    }

    @Test
    public void mgSave() throws Exception {
        fill(center, 1, 2);
        assertOut(run("mg", "save", "mg.ser"), "\"mg.ser\" file saved");
        // Loading the saved file back into the center must give both hosts again.
        center.load("mg.ser");
        assertEquals(2, HostCenter.getInstance().size());
    }

    @Test
    public void mgSort() {
        fill(center, 1, 2);
        assertOut(run("mg", "sort", "ip", "desc"), "\n1    " + host(2), "\n2    " + host(1));
    }

    /** Hosts with no location tag yet are equal by location, so the sort keeps their order. */
    @Test
    public void mgSortKeepsHostsWithoutLocation() {
        fill(center, 1, 2);
        // fwType and location are left unset, so the expected order equals the fill order.
        assertOut(run("mg", "sort", "loc"), "\n1    " + host(1), "\n2    " + host(2));
    }

    @Test
    public void mgSortDescendsByBMCType() {
        fill(center, 1, 2);
        // The types are set by hand. The expected descending order (ATEN before AMIX9) matches
        // descending text order, since "T" follows "M".
        center.getHost(0).fwType = "ATEN";
        center.getHost(1).fwType = "AMIX9";
        assertOut(run("mg", "sort", "BMC", "desc"), "\n1    " + host(1), "\n2    " + host(2));
    }

    @Test
    public void mgRefresh() throws Exception {
        fill(center, 1);
        center.save();
        assertOut(run("mg", "refresh"), "Managed hosts loaded.");
        // mbName is filled in after refresh returns, so this waits up to 10 s before listing.
        for (int i = 0; i < 100 && center.getHost(0).mbName == null; i++)
            Thread.sleep(100);
        assertOut(run("mg", "list"), "SIM-ATEN");
    }

    @Test
    public void mgDefaultSkipsSilentHost() {
        // The default group lists the silent host first, and the center starts on the found group,
        // so mg default must both switch back and skip host 3 to reach host 2.
        fill(center.getDefaultHostBuffer(), 3, 2);
        center.switchToFound();
        assertOut(shell("mg default\nipmi raw 06 37"), "done", guid(2));
        assertTrue(center.getCurrHostBuffer() == center.getDefaultHostBuffer());
    }

    /** The found group is walked, not the default one (empty here). */
    @Test
    public void mgFound() {
        fill(center.getFoundHostBuffer(), 2);
        assertOut(shell("mg found\nipmi raw 06 37\nmg list"), guid(2), "(Found Group)");
    }

    @Test
    public void mgClear() throws Exception {
        fill(center, 1);
        assertOut(run("mg", "clear"), "done");
        // Reloading from the default file after clear shows that the emptied group was also
        // written out.
        center.load();
        assertEquals(0, center.size());
    }

    @Test
    public void hostRunOnHost() throws Exception {
        Result r = hostRun("host", "run", "a", "ipmi", "raw", "06", "37");
        assertOut(r, guid(2));
        // Only the named host may answer; host 1's GUID line must not appear.
        assertFalse(r.out, r.out.contains(guid(1)));
    }

    @Test
    public void hostRunOnGroup() throws Exception {
        assertOut(hostRun("host", "run", "g", "ipmi", "raw", "06", "37"), guid(2), guid(1));
    }
}
