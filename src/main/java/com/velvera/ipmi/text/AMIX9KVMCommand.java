/*
 * Launches the JViewerX9.jar viewer for the configured host as a separate JVM when the host's
 * system GUID is of the AMI X9 or AMI Aspeed kind and a display is available. runCommand checks
 * support, then headlessness, then the jar file, and at the first failure it prints a message and
 * returns. Only the missing jar sets statusCode (149). The JVM is taken from a local jre directory
 * if present, or else from the PATH. It always gets -Djava.library.path=., so native libraries are
 * looked up in the working directory. The launched process is not awaited.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

public class AMIX9KVMCommand extends SuperBladeCommand {
    public AMIX9KVMCommand() {
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    @Override
    public void runCommand() throws Exception {

        // This runs before the display and file checks, so an unsupported device never reaches the
        // launch code.
        if (!isAMIX9Supported()) {
            printUnavailableMessage();
            return;
        }

        boolean result = GraphicsEnvironment.isHeadless();

        if (result) {
            MOut.G(this).print("No graphic environment here !");
            return;
        }
        
        File f = new File("JViewerX9.jar");
        if (!f.exists()) {
            MOut.G(this).println("Cannot find JViewerX9.jar");
            statusCode = 149; // file missed
            return;
        }

        MOut.G(this).print("Starting JViewer (X9) Process...");
        
        String[] execString = null;
        
        File jre = new File("jre");
        // With a jre directory present, the OS name picks between the Windows and Unix relative
        // paths to its java binary. Without one, plain "java" from the PATH is used.
        if (jre.isDirectory()) {
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "JViewerX9.jar",
                         config.getIp(), config.getUserName(),
                         config.getPassword()};
            } else {
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "JViewerX9.jar",
                         config.getIp(), config.getUserName(),
                         config.getPassword()};
            }
        } else {
            execString = new String[] {"java", "-Djava.library.path=.", "-jar", "JViewerX9.jar",
                         config.getIp(), config.getUserName(),
                         config.getPassword()};
            
        }
        try {
            // exec returns as soon as the process starts. Only a failure to start it, reported as
            // IOException, prints " Failed".
            Runtime.getRuntime().exec(execString);
        } catch (IOException ex) {
            MOut.G(this).println(" Failed");
            return;
        }

        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for JViewer (X9) window");
    }

    public void printUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device.");
    }

    public boolean isAMIX9Supported() {
        // result stays false unless the GUID is non-null and matches either the X9 or the Aspeed
        // AMI check.
        boolean result = false;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null) {
            result = false;
        } else if (IPMIMessagingCommand.isAMIX9GUID(guid)
                || IPMIMessagingCommand.isAMIAspeedGUID(guid)) {
            result = true;
        }
        return result;
    }
}
