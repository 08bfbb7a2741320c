/*
 * Runs the sensor, SDR, SEL and FRU commands against a BMC of ToolTest's default board family and
 * checks converted readings, record deletion, event export and FRU edits. ok asserts status 0 and
 * every fragment, then returns the Result, so tests can keep the output and TagLocTest can import
 * the helper. fruBackupRestore compares the full FRU listing before a change and after the
 * restore, so any field the restore misses fails the test.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class SensorTest extends ToolTest {

    /**
     * Returns the checked Result, so a caller can reuse its out without running the command again.
     */
    static Result ok(Result r, String... parts) {
        assertEquals(r.out, 0, r.status);
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
        return r;
    }

    /** Full records converted (M, negative result exponent), an unavailable reading, a discrete state. */
    @Test
    public void sensors() {
        ok(run("ipmi", "sensor"), "OK     | (1) CPU Temp             |     45C/113F |    5C/41F |   90C/194F |",
                "OK     | (3) 12V                  |      12.04 V |   10.68 V |    13.26 V |",
                "OK     | (5) FAN1                 |     4800 RPM |   300 RPM |  19125 RPM |",
                "       | (6) FAN2                 |          N/A |", "OK     | (9) HDD0                 | Drive Presence");
    }

    @Test
    public void deleteSDR() {
        // The first delete of record 4 succeeds. The second finds nothing and exits 149, and the
        // sensor list then lacks VBAT.
        ok(run("ipmi", "deletesdr", "4"), "Done");
        Result r = run("ipmi", "deletesdr", "4");
        assertEquals(149, r.status);
        assertTrue(r.out, r.out.contains("Requested Sensor, data, or record not present"));
        assertFalse(run("ipmi", "sensor").out.contains("VBAT"));
    }

    /** A fan's lower critical event: the reading and threshold of event data 2 and 3 converted by the sensor's record. */
    @Test
    public void selCSV() throws Exception {
        // Adds the event that the CSV line below describes through a raw request, so the export
        // has a known entry to convert.
        ok(run("ipmi raw 0a 44 00 00 02 00 00 00 00 20 00 04 04 20 01 52 03 04".split(" ")));
        // The CSV is written to sel.csv in the working directory and read back from there.
        ok(run("sel", "csv", "sel.csv"), "file \"sel.csv\" saved");
        String csv = new String(Files.readAllBytes(Paths.get("sel.csv")));
        assertTrue(csv, csv.contains(",Fan,FAN1,Lower Critical - going low - Asserted,Reading = 225 RPM (Threshold = 300 RPM)\n"));
    }

    @Test
    public void selClear() {
        ok(run("sel", "clear"), "Done");
        // Checks the reply bytes that follow the completion-code line, as raw prints them.
        ok(run("ipmi", "raw", "0a", "40"), "\n51 00 00 ");
    }

    /** The board serial number is stored as 6-bit packed ASCII. */
    @Test
    public void fruList() {
        ok(run("ipmi", "fru"), "Chassis Type (CT)                = 17h", "Board Serial Number (BS)         = BS123456",
                "Product Version (PV)             = 1.0");
    }

    @Test
    public void fruWrite() {
        // The words after the field name are joined with a space, as the listing's "My Server"
        // shows.
        ok(run("ipmi", "fruw", "PN", "My", "Server"));
        // A 12-digit year, month, day, hour and minute value, which the listing prints with
        // slashes and a colon.
        ok(run("ipmi", "fruw", "BDT", "201007161200"));
        ok(run("ipmi", "fru"), "Product Name (PN)                = My Server\n", "(BDT)       = 2010/07/16 12:00\n");
    }

    @Test
    public void fruBackupRestore() {
        String before = ok(run("ipmi", "fru")).out;
        ok(run("ipmi", "frubackup", "fru.bin"), "Backup FRU raw data successfully");
        ok(run("ipmi", "fruw", "PAT", "A1"));
        ok(run("ipmi", "frurestore", "fru.bin"), "Restore FRU raw data successfully");
        // Compares the whole listing, so the PAT change must be undone by the restore.
        assertEquals(before, run("ipmi", "fru").out);
    }
}
