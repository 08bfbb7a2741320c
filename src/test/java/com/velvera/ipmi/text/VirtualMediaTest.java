/*
 * Exercises the vmwa, vmw, vm and kvm commands and the KVM viewer against BMCs of several board
 * families, each test starting the board it needs with start. iso writes a small ISO 9660 image
 * whose volume label the BMC should read, and awaitLabel polls drive slot 2 of the BMC's media
 * object for that label. The shell helpers swap System.in for scripted lines and run the tool's
 * shell command; shellAfterLabel holds back the later lines until the label has been read. Tests
 * that need a display are skipped through assumeFalse when the environment is headless.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.fennolio.kvm.jviewer.gui.JViewerApp;
import com.fennolio.kvm.jviewer.gui.JViewerParams;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VirtualMediaTest extends ToolTest {
    /**
     * The folder and its files are removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String iso() throws Exception {
        // Twenty 2048-byte sectors; the volume descriptor goes in sector 16, at byte 16 * 2048 =
        // 32768.
        byte[] iso = new byte[2048 * 20];
        System.arraycopy("\1CD001".getBytes(), 0, iso, 16 * 2048, 6);
        // The volume identifier starts 40 bytes into the descriptor and fills 32 bytes, padded
        // with spaces by %-32s.
        System.arraycopy(String.format("%-32s", "TESTDISC").getBytes(), 0, iso, 16 * 2048 + 40, 32);
        return Files.write(tmp.newFile("t.iso").toPath(), iso).toString();
    }

    private static void awaitLabel(String label) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s, then asserts, so a timeout fails and shows
        // the last name seen.
        for (int i = 0; i < 50 && !label.equals(bmc.media.name[2]); i++)
            Thread.sleep(100);
        assertEquals(label, bmc.media.name[2]);
    }

    private Result shell(String lines) {
        return shell(new ByteArrayInputStream(lines.getBytes()));
    }

    /**
     * The first line, then the rest only once the BMC has read the ISO's label, so that the
     * redirection is not stopped before the BMC reads it.
     */
    private Result shellAfterLabel(String first, String rest) {
        // SequenceInputStream drains the first line before it reads the second stream. The shell
        // therefore has the first command when the first read of the second stream blocks in
        // awaitLabel.
        return shell(new SequenceInputStream(new ByteArrayInputStream(first.getBytes()), new InputStream() {
            InputStream restIn;

            public int read() throws IOException {
                if (restIn == null) {
                    try {
                        awaitLabel("TESTDISC");
                    } catch (InterruptedException ex) {
                        // read may only throw IOException, so the interruption is wrapped.
                        throw new IOException(ex);
                    }
                    // Created on the first read only; later reads go straight to it.
                    restIn = new ByteArrayInputStream(rest.getBytes());
                }
                return restIn.read();
            }
        }));
    }

    private Result shell(InputStream lines) {
        InputStream in = System.in;
        // System.in is restored in the finally, so later tests read the real standard input.
        System.setIn(lines);
        try {
            return run("shell");
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void vmwaMountsAnISOThatTheBMCReads() throws Exception {
        // start returns the new BMC, whose media service is started before anything is mounted.
        start("ATEN", false).media.start();
        String iso = iso();
        // Drive index 3 is refused for device 1 before any mount.
        assertTrue(run("vmwa", "dev1drv", "3").out.contains("Index invalid"));
        Result r = run("vmwa", "dev2iso", iso);
        assertTrue(r.out, r.out.contains("Device 2 mounted: " + iso));
        awaitLabel("TESTDISC");
        // After the label read, the status shows 2048 bytes read, one sector.
        assertTrue(run("vmwa", "status").out.contains(iso + ", 2048 bytes read"));
        assertTrue(run("vmwa", "dev2stop").out.contains("done"));
        assertTrue(run("vmwa", "status").out.contains("Device 2: not mounted"));
        // Another board family reports vmwa as unavailable.
        start("AMI", false);
        assertTrue(run("vmwa", "status").out.contains("unavailable for this device"));
    }

    @Test
    public void vmwRedirectsAnISOInAShellSessionWithTheIssuedToken() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        start("AMI", false).media.start();
        File jar = new File("SMCVMPlugIn.jar");
        File properties = new File("SMCVMPlugIn.properties");
        // Creates an empty jar and the properties file only when no jar exists, and deletes only
        // what it created.
        boolean made = !jar.exists();
        if (made) {
            new JarOutputStream(new FileOutputStream(jar)).close();
            Files.write(properties.toPath(), "class=com.fennolio.iusb.SMCVMPlugIn\n".getBytes());
        }
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The plug-in prints its messages on System.out rather than to the tool's output, so
            // stdout is captured to check them.
            System.setOut(new PrintStream(printed, true));
            String iso = iso();
            // status, a floppy with a missing image, stopISO and a second status run only after
            // the label has been read.
            Result r = shellAfterLabel("vmw iso " + iso + "\n", "vmw status\nvmw floppy missing.img\nvmw stopISO\nvmw status\nexit\n");
            assertTrue(r.out, r.out.contains("Connecting ...Done") && r.out.contains("Connected to : " + iso));
            assertTrue(r.out, r.out.contains("Disconnecting ...Done") && r.out.contains("Status       : Not Connected"));
            assertTrue(printed.toString().contains("The image file is not valid: cannot redirect the floppy image."));
            // Clearing the tokens the BMC issued makes the next connection fail authentication, so
            // no Done is printed.
            bmc.kvm.tokens.clear();
            r = shell("vmw iso " + iso + "\nexit\n");
            assertFalse(r.out, r.out.contains("Done"));
            assertTrue(printed.toString().contains("Authentication failed."));
        } finally {
            System.setOut(stdout);
            if (made) {
                jar.delete();
                properties.delete();
            }
        }
    }

    @Test
    public void vmFillsAndEmptiesTheDrivesInTextMode() throws Exception {
        start("Peppercon", false);
        byte[] boot = new byte[1024];
        // Writes three leading bytes and the eight-character name MSDOS5.0 that vm status prints.
        // ISO-8859-1 turns each character below 256 into exactly one byte.
        System.arraycopy("\u00eb<\u0090MSDOS5.0".getBytes("ISO-8859-1"), 0, boot, 0, 11);
        String img = Files.write(tmp.newFile("boot.img").toPath(), boot).toString();
        assertTrue(run("vm", "floppy", "1", img).out.contains("Done"));
        // A remote ISO given as host, share, path and user, which status prints as
        // //host/share/path as user.
        assertTrue(run("vm", "iso", "2", "127.0.0.5", "share", "dir/x.iso", "user").out.contains("Done"));
        Result r = run("vm", "status");
        assertTrue(r.out, r.out.contains("Drive 1: Floppy image, boot.img (MSDOS5.0), 1024 bytes"));
        assertTrue(r.out, r.out.contains("Drive 2: ISO image, //127.0.0.5/share/dir/x.iso as user"));
        assertEquals(0, run("vm", "stop", "1").status);
        assertTrue(run("vm", "status").out.contains("Drive 1: Empty"));
        // Drive 3 is refused with 147.
        assertEquals(147, run("vm", "floppy", "3", img).status);
        // A missing image file gives 149.
        assertEquals(149, run("vm", "floppy", "1", img + ".missing").status);
        start("PepperconNoneKVM", false);
        // The board family without KVM makes vm status exit 153.
        assertEquals(153, run("vm", "status").status);
    }

    @Test
    public void kvmCommandsStartTheViewerOfTheirBoardsOnly() throws Exception {
        start("ATEN", false);
        // The viewer of another board family is refused on this board.
        assertTrue(run("kvm", "amix8").out.contains("This function is unavailable for this device."));
        File jar = new File("iKVM.jar");
        File aside = new File("iKVM.jar.aside");
        // Moves iKVM.jar aside so the viewer cannot be found, and renames it back in the finally;
        // renameTo returns false if no jar was there.
        jar.renameTo(aside);
        try {
            Result r = run("kvm", "aten");
            // Without a display the tool reports that first, before it looks for the jar.
            if (GraphicsEnvironment.isHeadless()) {
                assertTrue(r.out, r.out.contains("No graphic environment here !"));
            } else {
                assertTrue(r.out, r.out.contains("Cannot find iKVM.jar"));
                assertEquals(149, r.status);
            }
        } finally {
            aside.renameTo(jar);
        }
    }

    /** A change of mouse mode stops the viewer's session and starts it again. */
    @Test(timeout = 60000)
    public void viewerStartsItsSessionAgainAfterAStop() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        start("AMI", false).kvm.start();
        JViewerApp app = new JViewerApp();
        // The privilege and KVM flag are set on the parameters before the UI is built.
        app.getParams().SetUserPriv(JViewerParams.privKVM);
        app.getParams().SetKVMEnabled(1);
        app.createUI();
        app.helpConnectToServer(ADDRESS, "ADMIN", "ADMIN", (byte) 4);
        app.OnVideoStopRedirection();
        app.OnVideoStartRedirection();
        // Each start of redirection sends the BMC a session message, so two show that the session
        // started again; the 60 s timeout ends the test if the second never arrives.
        while (Collections.frequency(bmc.kvm.received, "session") < 2)
            Thread.sleep(100);
        app.OnVideoStopRedirection();
        // Disposing the frame closes the viewer window opened by createUI.
        app.getFrame().dispose();
    }
}
