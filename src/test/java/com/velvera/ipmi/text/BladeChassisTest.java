/*
 * Runs the blade chassis text commands through ToolTest.run against a chassis manager started once
 * for the class. Status and output fragments are checked through ok and fails. The chassis state
 * is shared by all tests of the class, so several of them put back what they change: blade power,
 * blade 1's BMC address and the chassis family.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The blade chassis commands against the stand-in chassis manager: blades 1 and 2 with BMCs, slot
 * 3 empty, blade 4 without a BMC, power supplies 1 to 3, gigabit switch 1, InfiniBand bay 1.
 */
public class BladeChassisTest extends ToolTest {
    private static final String NET = ADDRESS.replaceAll("\\d+$", "");

    @BeforeClass
    public static void startBMC() throws Exception {
        start("CMM", true);
    }

    private Result ok(String line, String... parts) {
        // Splitting on spaces means no single argument can contain a space; the datetime test
        // passes its arguments another way.
        Result r = run(line.split(" "));
        // The output is used as the assertion message, so a failure shows what the command
        // printed.
        assertEquals(r.out, 0, r.status);
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
        return r;
    }

    private void fails(String line, int status, String message) {
        Result r = run(line.split(" "));
        assertEquals(r.out, status, r.status);
        assertTrue(r.out, r.out.contains(message));
    }

    @Test
    public void bladeStatus() {
        ok("blade status", "Blade 2 ", "| Error | Yes |", "web2", "B7DBE");
    }

    @Test
    public void cmmStatus() {
        ok("cmm status", "CMM 2 | Slave", "CMM 1 is being managed now", "CMM 1 IP: " + ADDRESS, "CMM 2 IP: " + NET);
    }

    @Test
    public void gigabitStatus() {
        ok("gigabit status", "Gigabit Switch 1 |", "10G Switch 2 ");
    }

    @Test
    public void infinibandStatus() {
        ok("ib status", "InfiniBand 1 |");
    }

    @Test
    public void powerSupplyStatus() {
        assertFalse(ok("ps status", "Power Supply 3 |").out.contains("Power Supply 4"));
    }

    @Test
    public void system() {
        ok("system", "B9DRG", "CMM 2 | Slave", "Power Supply 1 ", "Gigabit Switch 1 ", "InfiniBand 1 ", "CMM 1 is being managed now");
    }

    @Test
    public void failure() {
        ok("failure", "Blade 2, CPU1 Temp:reading out of range");
    }

    @Test
    public void temperature() {
        ok("temperature", "Fail   | Blade 2      | CPU1 Temp", "OK     | Blade 4      | System Temp", "OK     | GBSW 1");
    }

    /** The blades' BMCs follow their power: ACPI state S5 when down. */
    @Test
    public void bladePower() {
        ok("blade 1,2 power down", "Done");
        // Get ACPI Power State over IPMB (NetFn 06, command 07). 05 is S5 while the blade is down,
        // and 00 is S0 after power up.
        ok("blade 2 bmc ipmb 06 07", "Return data = 05 00");
        ok("blade * power up", "Done");
        ok("blade 2 bmc ipmb 06 07", "Return data = 00 00");
    }

    /** The other chassis manager families are masters too. */
    @Test
    public void twinBladeCMMIsMaster() throws Exception {
        // The usual CMM is started again in finally, so later tests find it even when this one
        // fails.
        start("TwinBladeCMM", true);
        try {
            ok("blade 1 power down", "Done");
            ok("blade status", "Blade 1  | Off");
        } finally {
            start("CMM", true);
        }
    }

    @Test
    public void bladeBurst() {
        for (String words : new String[] {"up 1 2", "down 1", "reset 2", "softshutdown 2", "allup", "alldown", "allreset",
            "allsoftshutdown"})
            ok("blade burst " + words, "Done");
        // The last burst commands leave blade 1 off; allup powers every blade again for the tests
        // that follow.
        ok("blade status", "Blade 1  | Off");
        ok("blade burst allup", "Done");
    }

    /** Each blade's event log, read over the LAN at the address its BMC tells over IPMB. */
    @Test
    public void bladeSel() throws Exception {
        // Writes blades.sel in the working directory. Each blade's entries start with "Blade n,",
        // as the checks for blades 1 and 2 show.
        ok("blade sel blades.sel", "Getting Blade 2(" + NET);
        String sel = new String(Files.readAllBytes(Paths.get("blades.sel")));
        assertTrue(sel, sel.startsWith("Blade 1,1,") && sel.contains("\nBlade 2,2,"));
    }

    @Test
    public void bladeConfig() {
        ok("blade 1 config", "2 x 2600 MHz", "BIOS version : 1.0c");
    }

    @Test
    public void bladeAlias() {
        ok("blade 1 alias db1", "Done", "Blade 1 : db1");
    }

    @Test
    public void bladeBMCIP() {
        ok("blade 1 bmc ip " + NET + "99", "Done");
        ok("blade 1 bmc ip", NET + "99");
        // Leaves blade 1's BMC at the address one above ADDRESS's last number, not at 99. For
        // example, an address ending in 5 gives NET + "6".
        ok("blade 1 bmc ip " + NET + (Integer.parseInt(ADDRESS.substring(NET.length())) + 1), "Done");
    }

    @Test
    public void bladeBMCNetmaskGatewayMac() {
        // Each setting is written first and then read back by a separate command.
        ok("blade 2 bmc netmask 255.255.0.0", "Done");
        ok("blade 2 bmc gateway " + NET + "254", "Done");
        ok("blade 2 bmc mac 02:00:00:00:00:02", "Done");
        ok("blade 2 bmc netmask", "255.255.0.0");
        ok("blade 2 bmc gateway", NET + "254");
        ok("blade 2 bmc mac", "02:00:00:00:00:02");
    }

    @Test
    public void bladeBMCDHCPAndVLAN() {
        ok("blade 2 bmc dhcp enable", "DHCP enabled");
        ok("blade 2 bmc dhcp disable", "stataic IP enabled");
        ok("blade 2 bmc vlan enable 7", "VLAN : Enable", "VLAN Tag: 7");
    }

    @Test
    public void bladeBMCIPMB() {
        // Get Device ID (NetFn 06, command 01), relayed over IPMB to blade 1's BMC.
        ok("blade 1 bmc ipmb 06 01", "Completion code = 00h", "Return data = 20 01");
    }

    @Test
    public void bladeBMCUsers() {
        // Adds user 4, named amy, with password secret and level 2. After the later level changes,
        // the list shows the level set last by name.
        ok("blade 2 bmc user add 4 amy secret 2", "Done");
        ok("blade 2 bmc user level 4 3", "Done");
        ok("blade 2 bmc user password 4 other", "Done");
        ok("blade 2 bmc user levelbyname amy 2");
        ok("blade 2 bmc user list", "4 | amy            | Operator");
        ok("blade 2 bmc user delete 4", "Done");
        assertFalse(ok("blade 2 bmc user list").out.contains("amy"));
    }

    @Test
    public void gigabitSwitch() {
        ok("gigabit 1 status", "Gigabit Switch 1 |");
        ok("gigabit 1 power off", "Done");
        ok("gigabit 1 status", "| Off ");
        ok("gigabit 1 power on", "Done");
        ok("gigabit 1 restart", "Done");
        ok("gigabit 1 boot 2", "Done");
        // Each read-back shows the word for the number set just before it.
        ok("gigabit 1 boot", "fallback image");
        ok("gigabit 1 ipmode 2", "Done");
        ok("gigabit 1 ipmode", "DHCP");
    }

    @Test
    public void gigabitSwitchSettings() {
        ok("gigabit 1 wss ip " + NET + "60", "Done");
        ok("gigabit 1 status", NET + "60");
        ok("gigabit 1 wss username bob", "Done");
        // The date and time is one argument containing a space, so it is passed as its own array
        // element instead of through ok's split. The check drops the last digit of the seconds, so
        // a clock that ran on a few seconds between the two commands still matches.
        assertEquals(0, run("gigabit", "1", "wss", "datetime", "05/07/2007 17:17:06").status);
        ok("gigabit 1 wss datetime", "05/07/2007 17:17:0");
        // rfd brings the user name back to ADMIN, undoing the set above.
        ok("gigabit 1 rfd", "Done");
        ok("gigabit 1 wss username", "ADMIN");
    }

    @Test
    public void infiniband() {
        ok("ib 1 status", "InfiniBand 1 |");
        ok("ib 1 power off", "Done");
        ok("ib 1 status", "| Off ");
        ok("ib 1 power on", "Done");
    }

    @Test
    public void powerSupply() {
        ok("ps 2 status", "Power Supply 2 |");
        ok("ps 2 power off", "Done");
        ok("ps 2 status", "| Off ");
        ok("ps 2 power on", "Done");
        ok("ps 1 fan 3", "Done");
        ok("ps 1 fan", "level 3");
        ok("ps 1 fan auto", "Done");
    }

    /**
     * A multi-command over 1,2 and over * prints what its single command prints for each index;
     * one value set on several blades is refused.
     */
    @Test
    public void multiCommandsRunEachIndex() {
        // The counts include indexes that give errors: blade 3's empty slot, blade 4 without a
        // BMC, gigabit switch 2 and power supply 4. Their messages form part of the expected
        // joined output.
        for (String words : new String[] {"alias", "config", "bmc ip", "bmc netmask", "bmc gateway", "bmc mac", "bmc dhcp",
            "bmc vlan", "bmc ipmb 06 01", "bmc user list", "bmc user add 5 eve pw 2", "bmc user level 5 2",
            "bmc user levelbyname eve 2", "bmc user password 5 pw"})
            eachIndex("blade", words, 4);
        for (String words : new String[] {"status", "power on", "restart", "boot", "ipmode", "rfd", "wss username"})
            eachIndex("gigabit", words, 2);
        eachIndex("ib", "status", 2);
        eachIndex("ib", "power on", 2);
        for (String words : new String[] {"status", "power on", "fan"})
            eachIndex("ps", words, 4);
        // A delete, or an address set on several blades at once, is refused with status 147.
        fails("blade 1,2 bmc user delete 5", 147, "This command does not support multiple set");
        fails("blade * bmc ip " + NET + "99", 147, "This command does not support multiple set");
    }

    private void eachIndex(String module, String words, int count) {
        // out[i] is the output of indexes 1 to i joined in order, with out[0] empty. For count 4,
        // out[2] must match "1,2" and out[4] must match "*".
        String[] out = new String[count + 1];
        out[0] = "";
        for (int i = 1; i <= count; i++)
            out[i] = out[i - 1] + run((module + " " + i + " " + words).split(" ")).out;
        assertEquals(out[2], run((module + " 1,2 " + words).split(" ")).out);
        assertEquals(out[count], run((module + " * " + words).split(" ")).out);
    }

    @Test
    public void indexesOutOfRangeOrAbsent() {
        fails("blade 5 power up", 147, "blade Index out of range");
        // "power on" is not a blade power word; blades take up and down.
        fails("blade 1 power on", 147, "Available command: down,up,reset,softshutdown");
        fails("blade burst up 0 9", 147, "index(es) invalid");
        fails("blade 3 config", 151, "Blade 3 is not presented");
        fails("blade 4 bmc ip", 149, "BMC Not Installed");
        fails("gigabit 2 power on", 151, "Gigabit Switch 2 is not presented");
        fails("ps 4 fan 2", 151, "Power Supply 4 is not presented");
    }

    @Test
    public void gigabitSwitchNetmaskMustBeContiguous() {
        fails("gigabit 1 wss netmask 255.0.255.0", 147, "Wrong netmask!");
        ok("gigabit 1 wss netmask 255.255.252.0", "Done");
    }
}
