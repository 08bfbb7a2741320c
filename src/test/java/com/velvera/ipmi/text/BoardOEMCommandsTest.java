/*
 * Checks the OEM and board-specific text commands against an AMIX9 board, started once for the
 * class. Settings are written and then read back. Sensor, power-supply, battery and disk reports
 * are searched for expected fragments.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class BoardOEMCommandsTest extends ToolTest {

    @BeforeClass
    public static void startBMC() throws Exception {
        start("AMIX9", false);
    }

    /**
     * Checks the status first, with the output as message, and then requires each fragment to
     * appear.
     */
    private void check(int status, Result r, String... parts) {
        assertEquals(r.out, status, r.status);
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
    }

    @Test
    public void uid() {
        check(0, run("ipmi", "oem", "uid", "on"), "Done");
    }

    @Test
    public void fanMode() {
        check(0, run("ipmi", "fanmode", "1"), "done");
        Result r = run("ipmi", "fanmode");
        // The query marks the current mode in brackets and lists only the modes this board
        // supports, so Heavy IO must be absent.
        check(0, r, "[ Full Speed ]", "Supported Fan modes:\n0: Standard Speed\n1: Full Speed\n2: Optimal Speed\n");
        assertTrue(r.out, !r.out.contains("Heavy IO"));
    }

    @Test
    public void fanModeTheBoardLacks() {
        // An unsupported mode is refused with a message, yet the status is still 0.
        check(0, run("ipmi", "fanmode", "4"), "This system cannot accept Heavy IO mode");
    }

    /** The board ID is the product ID of Get Device ID, as it comes. */
    @Test
    public void boardID() {
        check(0, run("ipmi", "oem", "boardid", "07", "61"), "Done");
        check(0, run("ipmi", "oem", "boardid", "name"), "07 61\nSIM-AMIX9");
        // Raw Get Device ID (06 01) shows 07 61 in the response, in the order they were given.
        check(0, run("ipmi", "raw", "06", "01"), " 7C 2A 00 07 61 ");
    }

    @Test
    public void systemMAC() {
        check(0, run("ipmi", "oem", "systemmac"), "System MAC Address 1: 02:00:7F:");
    }

    @Test
    public void clearChassisIntrusion() {
        check(0, run("ipmi", "oem", "clearchassisintrusion"), "Done");
    }

    /** The file is longer than one part of the transfer. */
    @Test
    public void backup() {
        check(0, run("ipmi", "oem", "backup", "E-config.txt", "noenc", "list"),
                "# BMC configuration, AMIX9 board at " + ADDRESS + "\r\nFanMode=", "\r\nBoardID=");
    }

    @Test
    public void restore() {
        // Mode 0 is saved and then mode 2 is set, so the restore must bring back mode 0, shown as
        // Standard Speed.
        run("ipmi", "fanmode", "0");
        check(0, run("ipmi", "oem", "backup", "E-config.bin"), "done");
        run("ipmi", "fanmode", "2");
        check(0, run("ipmi", "oem", "restore", "E-config.bin", "0"), "done");
        check(0, run("ipmi", "fanmode"), "[ Standard Speed ]");
        // Restoring the file written without noenc while passing noenc fails with status 149.
        check(149, run("ipmi", "oem", "restore", "E-config.bin", "1", "noenc"), "failed");
    }

    @Test
    public void dns() {
        check(0, run("ipmi", "lan", "dns", "127.0.0.53", "127.0.0.54"), "Done");
        check(0, run("ipmi", "lan", "dns"), "Primary DNS   :127.0.0.53\nSecondary DNS :127.0.0.54");
    }

    @Test
    public void lanInterface() {
        check(0, run("ipmi", "oem", "laninterface", "0"), "done");
        check(0, run("ipmi", "oem", "laninterface"), "[ Dedicated LAN ]");
    }

    /** Riser temperatures 40 and 52: a difference of 12 reaches the high limit 10. */
    @Test
    public void rt2fan() {
        // Fan levels are printed in hex: each of the four goes from 32 to 3C.
        check(0, run("rt2fan", "5", "10"), "RT1:40  RT2:52  Diff:12  FanLevel:32 32 32 32 NewFanLevel:3C 3C 3C 3C");
    }

    /** LINEAR11 readings with negative and positive exponents, LINEAR16 output voltage. */
    @Test
    public void pmbus() {
        // In LINEAR11 the mantissa is an 11-bit signed number. So 5400 RPM needs a positive
        // exponent (for example 675 × 2^3), and 1.25 A a negative one (5 × 2^-2).
        check(0, run("pmbus"), "[SlaveAddress = B0h] [Module 1]", "[SlaveAddress = B2h] [Module 2]",
                "Input Current        | 1.25 A", "Output Voltage       | 12.00 V", "Fan 1                | 5400 RPM");
    }

    @Test
    public void psfru() {
        check(0, run("psfru"), "[SlaveAddress = A2h] [Module 2]", "Manufacturer         | SIMPOWER",
                "Serial Number        | P5000001");
    }

    @Test
    public void bbpStatus() {
        check(0, run("bbp", "status"), "[SlaveAddress = A8h] [Module 1]", "Voltage              | 12.600 V");
    }

    @Test
    public void bbpAutoDischarge() {
        check(0, run("bbp", "autodischarge", "1", "14"), "Done");
        // status given 7 and a8 reads back the auto-discharge interval just set.
        check(0, run("bbp", "status", "7", "a8"), "every 14 days");
    }

    @Test
    public void bbpUserDischarge() {
        check(0, run("bbp", "userdischarge", "1"), "Done");
        check(0, run("bbp", "status", "7", "a8"), "State                | Discharging");
    }

    @Test
    public void hdd() {
        check(0, run("hdd", "1"), "SIM-SSD-500", "Configured-drive is online", "6.0Gb/s", "447.1 GB");
    }

    /** Disk 8 is in the second byte of the map, disk 64 past its end. */
    @Test
    public void hddNotPresent() {
        // Both absent disks are reported with status 0, not as an error.
        check(0, run("hdd", "8"), "This HDD is not present");
        check(0, run("hdd", "64"), "This HDD is not present");
    }
}
