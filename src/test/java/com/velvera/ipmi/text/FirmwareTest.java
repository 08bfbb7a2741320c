package com.velvera.ipmi.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bmcsim.Web;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class FirmwareTest extends ToolTest {

    private static void assertOut(Result r, int status, String... parts) {
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
        assertEquals(r.out, status, r.status);
    }

    /** A file of the size with the text at the offset. */
    private static byte[] file(String name, int size, int offset, String text) throws Exception {
        byte[] b = new byte[size];
        System.arraycopy(text.getBytes("ISO-8859-1"), 0, b, offset, text.length());
        Files.write(Paths.get(name), b);
        return b;
    }

    /** Interrupts this thread once it sleeps in a method of the class (seen sleeping twice). */
    private static void interruptSleepIn(String className) {
        Thread test = Thread.currentThread();
        Thread watcher = new Thread(() -> {
            int seen = 0;
            for (int i = 0; i < 1200 && seen < 2; i++) {
                StackTraceElement[] st = test.getStackTrace();
                seen = st.length > 1 && st[0].getMethodName().equals("sleep") && st[1].getClassName().equals(className) ? seen + 1 : 0;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
            if (seen == 2)
                test.interrupt();
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    @Test
    public void flash() throws Exception {
        start("SIMBL", false);
        byte[] image = file("sim.bin", 1000, 10, "SIM firmware");
        assertOut(run("ipmi", "flash", "sim.bin"), 0, "Uploading firmware (1000 bytes)... Done", "Flashing firmware... 100% Done");
        assertArrayEquals(image, bmc.flash.firmware);
    }

    @Test
    public void flashRefusedOnAnotherFamily() throws Exception {
        start("ATEN", false);
        assertOut(run("ipmi", "flash", "sim.bin"), 153, "Not a supported device");
    }

    @Test
    public void flashATEN() throws Exception {
        Web web = new Web(start("ATEN", false));
        try {
            byte[] image = file("x9.bin", 0x10000, 0x10000 - 80, "...ATEN....\u0003\u0012");
            assertOut(run("ipmi", "flashaten", "x9.bin"), 0, "Done (ver:3.12)", "Done (ver:01.23)", "100%",
                    "Done. (BMC needs 1 minute to restart)");
            assertArrayEquals(image, web.image);
            assertEquals("3", web.fileType);
        } finally {
            web.close();
        }
    }

    @Test
    public void flashASPEEDKeepsNoConfigurationAndRefusesAnX9Image() throws Exception {
        Web web = new Web(start("ATENAspeed", false));
        try {
            byte[] image = file("x10.bin", 4096, 33 * 64, "ATEN....\u0001\u0023");
            assertOut(run("ipmi", "flashaspdaten", "x10.bin", "0"), 0, "Done (ver:1.23)", "Done. (BMC");
            assertArrayEquals(image, web.image);
            assertEquals("0", web.preserveConfig);
            file("x9.bin", 0x10000, 0x10000 - 80, "...ATEN....\u0003\u0012");
            assertOut(run("ipmi", "flashaspdaten", "x9.bin"), 149, "Invalid file (X10 ASPEED BMC *.bin required)");
        } finally {
            web.close();
        }
    }

    @Test
    public void flashw() throws Exception {
        start("AMI", false);
        byte[] image = file("x8.ima", 3000, 2000, "FW_VERSION=1.2.3\n");
        interruptSleepIn(IPMIFlashwCommand.class.getName());
        assertOut(run("ipmi", "flashw", "x8.ima"), 0, "Firmware version: 1.2.3", "Verifying... Done",
                "Flashing firmware... 100% Done", "Resetting BMC", "End Time");
        assertArrayEquals(image, bmc.flash.firmware);
    }

    @Test
    public void flashX9() throws Exception {
        start("AMIX9", false);
        byte[] image = file("x9.ima", 3000, 100, "FW_VERSION=3.0.1\n");
        assertOut(run("ipmi", "flashx9", "x9.ima"), 0, "Firmware version: 3.0.1", "Flashing firmware... 100% Done",
                "Resetting BMC");
        assertArrayEquals(image, bmc.flash.firmware);
    }

    @Test
    public void flashX9RefusesADowngrade() throws Exception {
        start("AMIX9", false);
        file("old.ima", 3000, 100, "FW_VERSION=2.18.9\n");
        assertOut(run("ipmi", "flashx9", "old.ima"), 153, "For X9 board, cannot down grade to v2.19.0 or below");
        bmc.firmwareRevision[1] = 0x15;
        file("x9.ima", 3000, 100, "FW_VERSION=3.0.1\n");
        assertOut(run("ipmi", "flashx9", "x9.ima"), 153, "This BMC version is too old to firmware update (v2.15.0)",
                "For X9 board, the version needs to be v2.19.0 or above");
    }

    @Test
    public void biosImageVer() throws Exception {
        start("ATEN", false);
        file("bios.rom", 0x10000, 0, String.format("$BIOSINF\u0034\u0012%-16s%-16s05/14/2014", "X9DRi-F", "3.0a"));
        assertOut(run("bios", "imagever", "bios.rom"), 0, "Board ID     : 3412\nBIOS Model   : X9DRi-F\nBIOS Version : 3.0a");
    }

    @Test
    public void biosVerOfTheRunningBIOS() throws Exception {
        start("AMIX9", false);
        assertOut(run("bios", "ver"), 0, "BIOS Version : 1.0a");
    }

    @Test
    public void biosUpdateStopsAtTheProductKey() throws Exception {
        start("ATEN", false);
        assertOut(run("bios", "update", "bios.rom"), 153, "The product key needs to be activated");
    }

    /** Behind the product key check: the image goes up over two sessions and is the BIOS after. */
    @Test
    public void biosImageGoesUpOverTwoSessions() throws Exception {
        start("AMIX9", false);
        file("bios.rom", 0x20000, 0x10000, String.format("$BIOSINF\u0034\u0012%-16s%-16s05/14/2014", "X9DRi-F", "3.0a"));
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ADDRESS);
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        IPMIX9BIOSOEMCommand bios = new IPMIX9BIOSOEMCommand(null);
        ISessionController session = SessionControllerFactory.createSessionController(config, bios);
        bios.setMOut(MOutFactory.createMOutInstanceWtihBufferOutput());
        try {
            assertTrue(bios.flashBIOSNew(1024, 1, "bios.rom", 2, false, true));
        } finally {
            session.closeSession();
        }
        assertOut(run("bios", "ver"), 0, "BIOS Version : 3.0a");
    }

    @Test
    public void biosSetKeyIsRefused() throws Exception {
        start("ATEN", false);
        assertOut(run("bios", "setkey", "4F15-1F39-BEB3-0EA5-2C14-41CF"), 0x95, "Invalid product key");
    }

    @Test
    public void biosSetKeysWritesTheRefusal() throws Exception {
        start("ATEN", false);
        String line = String.format("0200%02x%02x%02x%02x;%s;", bmc.ip[0], bmc.ip[1], bmc.ip[2], bmc.ip[3], ADDRESS);
        Files.write(Paths.get("keys.txt"), ("#MAC;IP;KEY\n" + line + "4F15-1F39-BEB3-0EA5-2C14-41CF\n").getBytes());
        Files.deleteIfExists(Paths.get("keys.txt.act"));
        assertOut(run("bios", "setkeys", "keys.txt"), 0x95, "Activating product key at " + ADDRESS + "... Error: Product Key invalid");
        assertEquals("#MAC;IP;KEY\n" + line + "Error: Product Key invalid\n", new String(Files.readAllBytes(Paths.get("keys.txt.act"))));
    }

    @Test
    public void biosGetMACs() throws Exception {
        start("ATEN", false);
        Files.deleteIfExists(Paths.get("macs.txt"));
        interruptSleepIn(BIOSGetMACsCommand.class.getName());
        assertOut(run("bios", "getmacs", ADDRESS, ADDRESS, "255.255.255.0", "macs.txt"), 0, "1 device(s) found.");
        assertEquals(String.format("0200%02x%02x%02x%02x;%s\n", bmc.ip[0], bmc.ip[1], bmc.ip[2], bmc.ip[3], ADDRESS),
                new String(Files.readAllBytes(Paths.get("macs.txt"))));
    }

    @Test
    public void filesComeBackTheSame() throws Exception {
        start("ATEN", false);
        String[][] pairs = {{"generalfile upload 7", "generalfile download 7"}, {"ipmi oem restorecfg", "ipmi oem backupcfg"},
            {"ipmi oem setcfg", "ipmi oem getcfg"}, {"bios configupload", "bios configdownload"}};
        for (String[] pair : pairs) {
            byte[] sent = file("sent.cfg", 300, 5, pair[0]);
            assertOut(run((pair[0] + " sent.cfg").split(" ")), 0);
            Files.deleteIfExists(Paths.get("back.cfg"));
            assertOut(run((pair[1] + " back.cfg").split(" ")), 0);
            assertArrayEquals(pair[0], sent, Files.readAllBytes(Paths.get("back.cfg")));
        }
    }

    @Test
    public void downloadOfAMissingFileFails() throws Exception {
        start("ATEN", false);
        assertOut(run("generalfile", "download", "99", "none.cfg"), 149, "Download failed: Completion Code: CBh");
    }

    @Test
    public void generalFileNeedsAFileName() throws Exception {
        start("ATEN", false);
        assertOut(run("generalfile", "download", "7"), 147, "Filename is needed");
        assertOut(run("generalfile", "upload", "7"), 147, "Filename is needed");
    }

    @Test
    public void oobReboot() throws Exception {
        start("ATEN", false);
        assertOut(run("oob", "reboot"), 0, "Going to shutdown the system softly", "Going to power up the system",
                "System power status: on");
        assertTrue(bmc.powerOn);
    }

    @Test
    public void oobConfirm() throws Exception {
        start("ATEN", false);
        assertOut(run("oob", "confirm", "02", "3a", "09", "00", "64", "00", "05", "00"), 0, "Success");
        assertOut(run("oob", "confirm", "02", "3a", "09", "00", "01", "00", "05", "00"), 149, "64", "Failed");
    }
}
