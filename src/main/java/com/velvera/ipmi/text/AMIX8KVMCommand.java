/*
 * Launches the JViewerSMC.jar console viewer for the configured host in a separate JVM, but only
 * when that host's system GUID is one of the two AMI kinds checked here and a display is
 * available. runCommand checks device support, then headlessness, then the jar file, and at the
 * first failure it prints a message and returns. Of these failures, only the missing jar sets
 * statusCode (149). The java binary comes from a local jre directory when one exists, or else from
 * the PATH. The child process is started but never awaited, so "Done" only means it was launched.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

public class AMIX8KVMCommand extends SuperBladeCommand {
    public AMIX8KVMCommand() {
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    @Override
    public void runCommand() throws Exception {


        // Support is checked before the display, so an unsupported device gets the unavailable
        // message even on a headless machine.
        if (!isKVMSupported()) {
            printUnavailableMessage();
            return;
        }

        boolean result = GraphicsEnvironment.isHeadless();

        if (result) {
            MOut.G(this).print("No graphic environment here !");
            return;
        }

        // The path is relative, so the jar is looked up in the current working directory, as is
        // the jre directory below.
        File f = new File("JViewerSMC.jar");
        if (!f.exists()) {
            MOut.G(this).println("Cannot find JViewerSMC.jar");
            statusCode = 149; // file missed
            return;
        }

        MOut.G(this).print("Starting JViewer Process...");
        
        String[] execString = null;
        File jre = new File("jre");
        // A bundled jre in the working directory takes precedence over the PATH. The Windows test
        // is a substring match on os.name, so a value such as "Windows 10" picks the backslash
        // path.
        if (jre.isDirectory()) {
           if (System.getProperty("os.name").indexOf("Windows") >= 0) {
               execString = new String[] {".\\jre\\bin\\java", "-jar", "JViewerSMC.jar",
                            config.getIp(), config.getUserName(),
                            config.getPassword()};
           } else {
               execString = new String[] {"./jre/bin/java", "-jar", "JViewerSMC.jar",
                            config.getIp(), config.getUserName(),
                            config.getPassword()};
           } 
       }
       else {
          execString = new String[] {"java", "-jar", "JViewerSMC.jar",
                       config.getIp(), config.getUserName(),
                       config.getPassword()};
       }
   
       try {
           // exec starts the viewer without waiting for it or reading its output. If the process
           // cannot start, " Failed" is appended to the progress text on the same line.
           Runtime.getRuntime().exec(execString);
       } catch (IOException ex) {
           MOut.G(this).println(" Failed");
           return;
       }

        MOut.G(this).println("Done");
        MOut.G(this).println("Please wait for JViewer window");
    }

    public boolean isKVMSupported() {
        // A null GUID counts as unsupported. Otherwise either of the two AMI GUID checks is enough
        // to return true.
        byte[] guid = com.velvera.ipmi.IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (guid == null) {
            return false;
        }
        if (IPMIMessagingCommand.isAMIGUID(guid)) {
            return true;
        }
        if (IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
            return true;
        } else {
            return false;
        }
    }    

    public void printUnavailableMessage() {
        MOut.G(this).println("This function is unavailable for this device.");
    }    
}
