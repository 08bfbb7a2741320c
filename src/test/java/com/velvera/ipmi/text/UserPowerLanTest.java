/*
 * Runs the user, power and lan commands against a BMC of ToolTest's default board family. The
 * tests check the exit code, the output and, where a command changes it, the BMC object's own
 * fields. assertOut takes the expected status because the tests also cover argument and format
 * errors (147), requests that fail (149) and refused logins (146). user prepares a slot of
 * bmc.users directly, without going through the tool. Each test uses its own user slot, so a slot
 * set by one test is not reused by another. UserPowerLanAMITest reuses both helpers.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bmcsim.BMC;

import org.junit.Test;

public class UserPowerLanTest extends ToolTest {

    /**
     * The expected status comes first, so error cases are checked the same way as successes.
     */
    static void assertOut(Result r, int status, String... parts) {
        assertEquals(r.out, status, r.status);
        for (String part : parts)
            assertTrue(r.out, r.out.contains(part));
    }

    /**
     * Writes the slot on the BMC object and enables it. It returns the user so a test can change
     * more, as userList does when it disables slot 9; id must be a valid index of bmc.users.
     */
    static BMC.User user(int id, String name, String password, int privilege) {
        BMC.User u = bmc.users[id];
        u.name = name;
        u.password = password;
        u.privilege = privilege;
        u.enabled = true;
        return u;
    }

    @Test
    public void userList() {
        user(9, "ivan", "pw", 3).enabled = false;
        // Slot 9 is listed with Operator privilege and No in the enabled column, following the
        // change made just above.
        assertOut(run("user", "list"), 0, "Maximum number of Users          : 10",
                "       2 | ADMIN          | Administrator      | Yes", "       9 | ivan           | Operator           | No");
    }

    @Test
    public void userAdd() {
        assertOut(run("user", "add", "3", "bob", "secret", "3"), 0, "Done");
        assertOut(run("user", "list"), 0, "       3 | bob            | Operator           | Yes");
        // user test logs in with the new name and password, so this confirms the added account
        // works.
        assertOut(run("user", "test", "bob", "secret"), 0, "pass", "privilege: Operator");
    }

    @Test
    public void userDelete() {
        user(8, "heidi", "pw", 4);
        assertOut(run("user", "delete", "8"), 0, "Done");
        // Deleting disables the slot, empties the name and sets privilege 15, all checked on the
        // BMC object.
        assertFalse(bmc.users[8].enabled);
        assertEquals("", bmc.users[8].name);
        assertEquals(15, bmc.users[8].privilege);
    }

    @Test
    public void userLevel() {
        user(6, "erin", "pw", 4);
        assertOut(run("user", "level", "6", "2"), 0, "Done");
        assertEquals(2, bmc.users[6].privilege);
    }

    @Test
    public void userLevelByName() {
        user(5, "dave", "pw", 3);
        assertOut(run("user", "levelbyname", "dave"), 0, "Operator");
        // An unknown name still exits 0 and prints Not found.
        assertOut(run("user", "levelbyname", "nobody"), 0, "Not found");
    }

    /** A password over 16 characters goes in the 20-byte form and logs in. */
    @Test
    public void userPassword() {
        user(7, "frank", "old", 4);
        assertOut(run("user", "password", "7", "abcdefghijklmnopqrst"), 0, "Done");
        // The new password logs in and the old one is refused with 146, so the change reached the
        // BMC.
        assertOut(runAs("frank", "abcdefghijklmnopqrst", "ipmi", "power", "status"), 0, "S0/G0");
        assertOut(runAs("frank", "old", "ipmi", "power", "status"), 146);
    }

    @Test
    public void userTest() {
        assertOut(run("user", "test", "ADMIN", "ADMIN"), 0, "pass", "privilege: Administrator");
        // A wrong password gives 149 rather than 146, because the command itself still runs as
        // ADMIN.
        assertOut(run("user", "test", "ADMIN", "wrong"), 149, "failed");
    }

    @Test
    public void badUserIdOrPrivilege() {
        // x is not a number, so the tool prints the error and the usage line and exits 147.
        assertOut(run("user", "add", "x", "bob", "pw", "3"), 147, "user id should be number", "Usage: user add");
        // 9 is not an accepted privilege level and is refused with 147 before any request.
        assertOut(run("user", "level", "3", "9"), 147, "Privilege level error");
        // Id 30 gets past the tool's own checks, but the name request fails, hence 149.
        assertOut(run("user", "add", "30", "bob", "pw", "3"), 149, "Set user name failed");
    }

    @Test
    public void power() {
        assertOut(run("ipmi", "power", "down"), 0, "Done");
        assertOut(run("ipmi", "power", "status"), 0, "S5/G2");
        assertOut(run("ipmi", "power", "up"), 0, "Done");
        assertOut(run("ipmi", "power", "status"), 0, "S0/G0");
        assertOut(run("ipmi", "power", "softshutdown"), 0, "Done");
        // softshutdown is checked on the BMC object, where powerOn is now false.
        assertFalse(bmc.powerOn);
        assertOut(run("ipmi", "power", "cycle", "10"), 0, "Done");
        // cycle 10 stores the interval on the BMC and leaves the host powered on.
        assertEquals(10, bmc.powerCycleInterval);
        assertTrue(bmc.powerOn);
        assertOut(run("ipmi", "power", "reset"), 0, "Done");
        assertOut(run("ipmi", "power", "diag"), 0, "Done");
        // A non-numeric interval gives 147 and the cycle usage.
        assertOut(run("ipmi", "power", "cycle", "x"), 147, "cycle [interval]");
    }

    /** PXE for the next boot only, the valid bit kept past the BMC's timeout. */
    @Test
    public void powerPXE() {
        assertOut(run("ipmi", "power", "reset", "PXE"), 0, "Done");
        // Reads back with raw requests the boot options that power reset PXE wrote.
        assertOut(run("ipmi", "raw", "00", "09", "05", "00", "00"), 0, "01 05 80 04 00 00 00");
        assertOut(run("ipmi", "raw", "00", "09", "03", "00", "00"), 0, "01 03 08");
    }

    @Test
    public void lanIP() {
        assertOut(run("ipmi", "lan", "ip"), 0, ADDRESS);
        assertOut(run("ipmi", "lan", "ip", "10.0.0.5"), 0, "old IP:" + ADDRESS, "new IP:10.0.0.5");
        // The change only alters the value read back; this run still reaches ADDRESS.
        assertOut(run("ipmi", "lan", "ip"), 0, "10.0.0.5");
        // Three octets are refused with 147.
        assertOut(run("ipmi", "lan", "ip", "10.0.0"), 147, "IP format error!");
    }

    @Test
    public void lanMAC() {
        assertOut(run("ipmi", "lan", "mac", "0c:c4:7a:12:34:56"), 0, "new MAC:0c:c4:7a:12:34:56");
        assertOut(run("ipmi", "lan", "mac"), 0, "0c:c4:7a:12:34:56");
        // Five bytes are refused with 147.
        assertOut(run("ipmi", "lan", "mac", "0c:c4:7a:12:34"), 147, "MAC format error!");
    }

    @Test
    public void lanGateway() {
        assertOut(run("ipmi", "lan", "gateway", "10.0.0.1"), 0, "new Gateway:10.0.0.1");
        assertOut(run("ipmi", "lan", "gateway"), 0, "10.0.0.1");
        // 256 does not fit in an octet.
        assertOut(run("ipmi", "lan", "gateway", "10.0.0.256"), 147, "Gateway format error!");
    }

    @Test
    public void lanNetmask() {
        assertOut(run("ipmi", "lan", "netmask", "255.255.0.0"), 0, "old Netmask:255.255.255.0", "new Netmask:255.255.0.0");
        assertOut(run("ipmi", "lan", "netmask"), 0, "255.255.0.0");
        assertOut(run("ipmi", "lan", "netmask", "255.0.255.0"), 147, "Wrong netmask!");
    }

    @Test
    public void lanDHCP() {
        // Static addressing is the default before DHCP is enabled.
        assertOut(run("ipmi", "lan", "dhcp"), 0, "stataic IP enabled");
        assertOut(run("ipmi", "lan", "dhcp", "enable"), 0, "Done", "DHCP enabled");
        // A word other than enable or disable gives 147.
        assertOut(run("ipmi", "lan", "dhcp", "maybe"), 147, "Parameter error!");
        assertOut(run("ipmi", "lan", "dhcp", "disable"), 0, "stataic IP enabled");
    }

    /** A tag over 255 keeps its high bits apart from the enable bit. */
    @Test
    public void lanVLAN() {
        assertOut(run("ipmi", "lan", "vlan"), 0, "VLAN : Disable");
        // 300 = 0x12C needs bits above the low byte, so the tag read back shows whether they
        // survived.
        assertOut(run("ipmi", "lan", "vlan", "enable", "300"), 0, "VLAN : Enable", "VLAN Tag: 300");
        // 4095 is refused with 147, while 300 is accepted.
        assertOut(run("ipmi", "lan", "vlan", "enable", "4095"), 147, "VLAN Tag Invalid");
    }

    @Test
    public void lanARP() {
        assertOut(run("ipmi", "lan", "arp", "on"), 0, "Gratuitous ARPs enabled");
        assertOut(run("ipmi", "lan", "arp"), 0, "Gratuitous ARPs enabled");
        assertOut(run("ipmi", "lan", "arp", "off"), 0, "Gratuitous ARPs disabled");
    }

    /** On an ATEN board destination 1 takes event filter and alert policy entry 2. */
    @Test
    public void lanSNMP() {
        assertOut(run("ipmi", "lan", "snmp", "1", "10.0.0.9", "00:11:22:33:44:55"), 0, "Done",
                "  1             10.0.0.9    00:11:22:33:44:55");
        // The raw reads check the entries that the comment above says destination 1 takes.
        assertOut(run("ipmi", "raw", "04", "13", "09", "02", "00"), 0, "11 02 48 11 00");
        assertOut(run("ipmi", "raw", "04", "13", "06", "02", "00"), 0, "11 02 C0 01 04 00 FF FF FF FF FF FF FF 00");
        // A two-byte MAC is refused with 147.
        assertOut(run("ipmi", "lan", "snmp", "1", "10.0.0.9", "00:11"), 147, "MAC format error!");
        // The MAC is optional; destination 4 is set with an IP address alone.
        assertOut(run("ipmi", "lan", "snmp", "4", "10.0.0.8"), 0, "Done", "  4             10.0.0.8");
    }

    @Test
    public void lanSNMPCommunity() {
        assertOut(run("ipmi", "lan", "snmpcomm"), 0, "public");
        // Setting the community prints the new value; the default read first is public.
        assertOut(run("ipmi", "lan", "snmpcomm", "private"), 0, "Done", "private");
    }
}
