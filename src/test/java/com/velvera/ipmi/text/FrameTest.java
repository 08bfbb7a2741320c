/*
 * Tests the tool's entry point and the commands that need no BMC. The argument checks and plug-in
 * loading launch the main class in a child JVM that uses this JVM's class path and a chosen
 * working folder. Help, host, exec, shell and task run in-process through run. The shell tests
 * replace System.in with scripted lines and restore it afterwards. The host test points the shared
 * host manager at a temporary file, so every later load reads that file.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.task.BTaskManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/**
 * The program's start and the commands that need no BMC.
 */
public class FrameTest extends ToolTest {

    /** Runs the program in its own process in the folder dir; the output and the exit status. */
    private Result start(File dir, String... args) throws Exception {
        // Each entry is made absolute because the child runs in dir, where relative class-path
        // entries would resolve against the wrong folder.
        String classPath = "";
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            classPath += new File(entry).getAbsolutePath() + File.pathSeparator;
        // Four fixed words (java, -cp, the class path, the main class) come first; the caller's
        // arguments are copied in from index 4.
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = classPath;
        command[3] = SuperBladeTool.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        // Merges stderr into stdout so one stream holds everything the program printed. The stream
        // is read to its end before waitFor, so the child cannot stall on a full pipe.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        return new Result(out, p.waitFor());
    }

    @Test
    public void startChecksItsArguments() throws Exception {
        File dir = Files.createTempDirectory("start").toFile();
        Result r = start(dir, "1.2.3.4", "ADMIN");
        // The exit codes tell the failures apart: 182 for too few arguments, 181 for a malformed
        // IP, 180 for an unknown command, and 0 for ver, which prints only the software name.
        assertEquals(182, r.status);
        assertTrue(r.out, r.out.contains("Usage:"));
        r = start(dir, "1.2.3", "ADMIN", "ADMIN", "ver");
        assertEquals(181, r.status);
        assertTrue(r.out, r.out.contains("IP format erorr !"));
        r = start(dir, ADDRESS, "ADMIN", "ADMIN", "nothing");
        assertEquals(180, r.status);
        assertTrue(r.out, r.out.contains("Invalid command: nothing"));
        r = start(dir, ADDRESS, "ADMIN", "ADMIN", "ver");
        assertEquals(r.out, 0, r.status);
        assertEquals(SuperBladeTool.softwareName, r.out.trim());
    }

    @Test
    public void helpListsTheTreeAndFilters() {
        Result r = run("help");
        assertTrue(r.out, r.out.contains("host group addhost") && r.out.contains("ipmi raw"));
        r = run("help", "group");
        assertTrue(r.out, r.out.contains("host group rename"));
        assertFalse(r.out, r.out.contains("ipmi raw"));
        // A group word with no subcommand lists the available subcommands and exits with 180.
        r = run("host");
        assertEquals(180, r.status);
        assertTrue(r.out, r.out.contains("Available commands:") && r.out.contains("group"));
    }

    @Test
    public void hostsAreStoredWithEncryptedPasswords() throws Exception {
        HostManager manager = HostManager.getInstance();
        // The temporary file is set before load, so every later save and load in this test goes to
        // it instead of the usual file.
        manager.filename = File.createTempFile("hosts", ".properties").getPath();
        manager.load();
        Host host = new Host();
        host.setName("h1");
        host.setIp(ADDRESS);
        host.setUsername("ADMIN");
        host.setPassword("secret");
        manager.addHost(host);
        String stored = new String(Files.readAllBytes(new File(manager.filename).toPath()));
        // The saved file must not contain the password in plain text, yet after host reload
        // findHost returns "secret". The stored form is therefore turned back into the password
        // when the file is read.
        assertFalse(stored, stored.contains("secret"));
        assertEquals(0, run("host", "group", "add", "g1").status);
        assertTrue(run("host", "group", "addhost", "g1", "h1").out.contains("added h1 into g1"));
        assertEquals(0, run("host", "rename", "h1", "h2").status);
        assertEquals(0, run("host", "group", "rename", "g1", "g2").status);
        assertEquals(0, run("host", "reload").status);
        Result r = run("host", "list");
        assertTrue(r.out, r.out.matches("(?s).*h2 +" + ADDRESS.replace(".", "\\.") + ".*g2 +h2.*"));
        assertEquals("secret", manager.findHost("h2").getPassword());
        assertTrue(run("host", "group", "removehost", "g2", "h2").out.contains("removed h2 from g2"));
        assertEquals(0, run("host", "group", "remove", "g2").status);
        assertEquals(0, run("host", "remove", "h2").status);
        // Removing a host that is already gone exits with 147.
        assertEquals(147, run("host", "remove", "h2").status);
        // Reloading from the file proves that every removal was written out, not only dropped from
        // memory.
        manager.load();
        assertTrue(manager.hosts.isEmpty() && manager.hostGroups.isEmpty());
    }

    @Test
    public void execRunsTheLinesOfAFile() throws Exception {
        File file = File.createTempFile("lines", ".txt");
        Files.write(file.toPath(), "# a comment\n\nver\n".getBytes());
        // The second argument repeats the file: the prefix "exec[2/2]" marks the second of two
        // passes, and the version text is expected exactly twice, once per run of ver.
        Result r = run("exec", file.getPath(), "2");
        assertEquals(0, r.status);
        assertTrue(r.out, r.out.contains("exec[2/2][0]>ver"));
        assertEquals(2, r.out.split(SuperBladeTool.version).length - 1);
        assertEquals(149, run("exec", "no-such-file").status);
    }

    /**
     * Swaps in the scripted input; the finally block restores the real stdin even when run throws.
     */
    private Result shell(String lines) {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(lines.getBytes()));
        try {
            return run("shell");
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void shellFiltersOutputByWord() {
        // The text after "|" acts as a word filter, so only lines containing "rename" reach the
        // output.
        Result r = shell("help | rename\nexit\n");
        assertTrue(r.out, r.out.contains("host rename") && r.out.contains("host group rename"));
        assertFalse(r.out, r.out.contains("ipmi raw"));
    }

    @Test
    public void shellRunsBackgroundTasks() throws Exception {
        // A trailing "&" makes the command a background task. The task id is cut out of the
        // "TaskID : n" line of the shell's output.
        Result r = shell("ipmi acpi &\nexit\n");
        String taskID = r.out.replaceAll("(?s).*TaskID : (\\d+).*", "$1");
        // Waits up to 100 × 100 ms for the background task to finish before reading its stored
        // message.
        for (int i = 0; i < 100 && BTaskManager.getInstance().isThereTaskStillRunning(); i++)
            Thread.sleep(100);
        assertTrue(BTaskManager.getInstance().getBTask(taskID).getMessageDisplay(false).contains("S0/G0"));
        // The task table row must show the id, state END, status 0, the address, the user, a
        // masked password and the command text.
        assertTrue(run("task").out.matches("(?s).*" + taskID + " \\|.*\\| END +\\| +0 \\| " + ADDRESS + " ADMIN \\*\\*\\*\\*\\* ipmi acpi.*"));
        assertTrue(run("task", "command", taskID).out.contains("ipmi acpi"));
        assertTrue(run("task", "msg").out.contains("S0/G0"));
    }

    @Test
    public void plugInJarJoinsTheTree() throws Exception {
        // The jar holds only TestPlugIn's class file, read through this class loader. Next to it,
        // extra.properties names the class, and the child process is started in this folder.
        File dir = Files.createTempDirectory("plugin").toFile();
        String entry = TestPlugIn.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "extra.jar")))) {
            jar.putNextEntry(new JarEntry(entry));
            jar.write(getClass().getClassLoader().getResourceAsStream(entry).readAllBytes());
        }
        Files.write(new File(dir, "extra.properties").toPath(), ("class=" + TestPlugIn.class.getName()).getBytes());
        Result r = start(dir, ADDRESS, "ADMIN", "ADMIN", "help", "plug");
        assertTrue(r.out, r.out.contains("plug") && r.out.contains("a plug-in"));
        r = start(dir, ADDRESS, "ADMIN", "ADMIN", "plug", "x");
        // Exit status 3 comes from TestPlugIn.execute: one parameter ("x") plus 2.
        assertEquals(r.out, 3, r.status);
    }

    /**
     * A minimal plug-in whose status is its parameter count plus 2, so the exit status shows how
     * many arguments reached it.
     */
    public static class TestPlugIn extends CommandPlugIn {
        public void execute() {
            statusCode = parameters.length + 2;
        }

        public String getName() {
            return "plug";
        }

        public String getValue() {
            return "plug";
        }

        public String getComment() {
            return "a plug-in";
        }

        public String getAlternateValue() {
            return null;
        }
    }
}
