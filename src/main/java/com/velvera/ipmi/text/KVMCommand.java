/*
 * Launches the KVM viewer as a separate Java process for the configured host. runCommand checks
 * GUID-based support, the plug-in jar in the working directory and a graphics environment. It then
 * starts the jar with the host IP and credentials as arguments.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

public class KVMCommand extends SuperBladeCommand {

    public KVMCommand() {
        // This command is excluded from background task mode.
        isSupportBackgroundModeForTaskRunCommand = false;
    }

    public void runCommand() throws Exception {
        //Check it is KVM available

        if (!isKVMSupported()) {
            // An unsupported target prints the slave-CMM message and returns without setting
            // statusCode.
            printSlaveCMMUnavailableMessage();
            return;
        }

        File f = new File("KVMPlugIn.jar");
        if (!f.exists()) {
            MOut.G(this).println("Cannot find KVMPlugIn.jar");
            statusCode = 149;
            return;
        }
        // A headless JVM cannot show the viewer, so the launch is skipped.
        boolean result = GraphicsEnvironment.isHeadless();
        if (result) {
            MOut.G(this).print("No graphic environment here !");
            return;
        }

        MOut.G(this).print("Starting KVM Process...");
        String javaCommand;

        //Use the bundled jre directory if it exists
        File jre;
        // A jre directory in the working directory takes precedence over java on the PATH; the
        // path style depends on whether os.name contains "Windows".
        jre = new File("jre");
        if (jre.isDirectory()) {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                javaCommand = ".\\jre\\bin\\java";
            } else {
                javaCommand = "./jre/bin/java";
            }
        } else { //Default java
            javaCommand = "java";
        }
        String[] execString = new String[]{javaCommand, "-jar", "KVMPlugIn.jar",
                config.getIp(), config.getUserName(), config.getPassword()};
        try {
            Runtime rt = Runtime.getRuntime();
            // exec only starts the process and does not wait for it, so "Done" means the launch
            // began, not that the window opened.
            rt.exec(execString);
        } catch (IOException ex) {
            MOut.G(this).println(" Failed");
            return;
        }

        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for KVM window");
    }

    /**
     * A null GUID is unsupported. A CMM GUID is supported only when the current CMM is master, the
     * three other listed families are supported, and every other GUID is not.
     */
    public boolean isKVMSupported() {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null) {
            return false;
        }

        if (IPMIMessagingCommand.isCMMGUID(guid)) {
            if (isCurrentCMMMaster()) {
                return true;
            } else {
                return false;
            }
        } else if (IPMIMessagingCommand.isPepperconGUID(guid)) {
            return true;
        } else if (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) {
            return true;
        } else if (IPMIMessagingCommand.isSIMBL(guid)) {
            return true;
        } else if (IPMIMessagingCommand.isOSAGUID(guid)) {
            return false;
        } else {
            return false;
        }

    }
}
