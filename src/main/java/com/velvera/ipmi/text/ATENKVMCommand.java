/*
 * Launches the iKVM.jar viewer for the configured host in a separate JVM when the host's system
 * GUID is an ATEN or ATEN Aspeed kind and a display is available. Before any check, runCommand
 * derives a vmType from the GUID, which is passed to the viewer. It then checks support,
 * headlessness and the jar file in order, and a missing jar sets statusCode 149. The JVM comes
 * from a local jre directory or the PATH and gets the working directory as its native library
 * path. The launched process is not awaited.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

public class ATENKVMCommand extends SuperBladeCommand {
    public ATENKVMCommand() {
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    @Override
    public void runCommand() throws Exception {
        // vmType starts at 2 and becomes 0 only for an ATEN Aspeed GUID. It reaches iKVM.jar as
        // the argument that follows "623".
        int vmType = 2;
        // The GUID is fetched here and fetched again inside isATENKVMSupported, so each run makes
        // two getSystemGUIDByIP calls for the same IP.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isATENAspeedGUID(guid)) vmType = 0;

        if (!isATENKVMSupported()) {
            printUnavailableMessage();
            return;
        }

        boolean result = GraphicsEnvironment.isHeadless();

        if (result) {
            MOut.G(this).print("No graphic environment here !");
            return;
        }

        File f = new File("iKVM.jar");
        if (!f.exists()) {
            MOut.G(this).println("Cannot find iKVM.jar");
            statusCode = 149; // file missed
            return;
        }

        MOut.G(this).print("Starting iKVM Process...");

        String[] execString = null;
        File jre = new File("jre");
        if (jre.isDirectory()) {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                // After the jar name come the host IP, user name and password, then the fixed
                // values "null", "5900" and "623", then vmType and "0". The same order is used in
                // all three branches.
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                             config.getIp(), config.getUserName(), config.getPassword(), "null", "5900", "623", String.valueOf(vmType), "0"};
            } else {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                             config.getIp(), config.getUserName(), config.getPassword(), "null", "5900", "623", String.valueOf(vmType), "0"};
            }
        } else {
            execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                         config.getIp(), config.getUserName(), config.getPassword(), "null", "5900", "623", String.valueOf(vmType), "0"};
        }

        try {
            Runtime.getRuntime().exec(execString);
        } catch (IOException ex) {
            MOut.G(this).println(" Failed");
            return;
        }

        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for iKVM window");
    }

    public void printUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device.");
    }

    /**
     * A null GUID yields false. Otherwise true needs either the plain ATEN check or the ATEN
     * Aspeed check to match.
     */
    public boolean isATENKVMSupported() {
        boolean result = false;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null) {
            result = false;
        } else if (IPMIMessagingCommand.isATENGUID(guid)
                       || IPMIMessagingCommand.isATENAspeedGUID(guid)) {
            result = true;
        }
        return result;
    }
}
