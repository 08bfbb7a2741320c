package com.velvera.ipmi.text;

import bmcsim.BMC;
import bmcsim.BMCSimulator;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.BindException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The base of the tests that run the tool's commands against a fresh stand-in BMC on ADDRESS
 * (127.0.0.1, or the loopback address in the system property bmc.address), started for each test
 * class: an ATEN board, or what a subclass starts in a @BeforeClass method of its own named
 * startBMC.
 */
public abstract class ToolTest {
    protected static final String ADDRESS = System.getProperty("bmc.address", "127.0.0.1");
    protected static BMC bmc;

    public static class Result {
        public final String out;
        public final int status;

        Result(String out, int status) {
            this.out = out;
            this.status = status;
        }
    }

    @BeforeClass
    public static void startBMC() throws Exception {
        start("ATEN", false);
    }

    /**
     * Starts a BMC of the board family in place of the running one; waits while another test run
     * holds the port.
     */
    protected static BMC start(String board, boolean cmm) throws Exception {
        BMCSimulator.stopAll();
        for (int i = 0;; i++) {
            try {
                return bmc = BMCSimulator.start(ADDRESS, board, cmm);
            } catch (BindException ex) {
                if (i == 120)
                    throw ex;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopBMC() {
        BMCSimulator.stopAll();
    }

    protected Result run(String... words) {
        return runAs("ADMIN", "ADMIN", words);
    }

    /**
     * Runs the words as SuperBladeTool.execute does; the output is what the command printed, then
     * what went to the global MOut (the shell's commands, debug traffic, exceptions).
     */
    protected Result runAs(String user, String password, String... words) {
        Parser parser = new Parser();
        MOut mout = MOutFactory.createMOutInstanceWtihBufferOutput();
        MOut.addMOut(parser, mout);
        ByteArrayOutputStream global = new ByteArrayOutputStream();
        PrintStream globalOut = new PrintStream(global, true);
        MOut.G().addPrintStream(globalOut);
        MOut.G().isPrintToScreen = false;
        try {
            MessageCenter.getInstance().deleteObservers();
            Command command = parser.parse(parser.argumentRoot, words);
            if (command == null)
                return new Result(mout.getBufferContent(), 180);
            IPMIInterfaceConfig config = new IPMIInterfaceConfig();
            config.setIp(ADDRESS);
            config.setUserName(user);
            config.setPassword(password);
            command.setConfig(config);
            command.setOriginalParser(parser);
            try {
                command.execute();
            } catch (Exception ex) {
                ex.printStackTrace(globalOut);
            }
            return new Result(mout.getBufferContent() + global, command.getStatusCode());
        } finally {
            MOut.G().isPrintToScreen = true;
            MOut.G().removePrintStream(globalOut);
            MOut.removeMOut(parser);
        }
    }
}
