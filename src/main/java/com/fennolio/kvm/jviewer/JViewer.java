/*
 * Checks for exactly three arguments, grants the session KVM and virtual-media privileges with KVM
 * enabled, builds the UI, then connects to the given address with the user and password.
 */
package com.fennolio.kvm.jviewer;

import com.fennolio.kvm.jviewer.gui.JViewerApp;
import com.fennolio.kvm.jviewer.gui.JViewerParams;
import com.fennolio.kvm.jviewer.gui.LocaleStrings;

/**
 * The viewer's start: java -jar JViewerSMC.jar &lt;IP&gt; &lt;user&gt; &lt;password&gt;.
 */
public class JViewer {
    public static void main(String[] args) throws Exception {
        // Any other argument count prints the usage line and exits with status 1.
        if (args.length != 3) {
            System.err.println(LocaleStrings.GetString("1_1_JVIEWER") + ": <IP> <user> <password>");
            System.exit(1);
        }
        JViewerApp app = new JViewerApp();
        app.getParams().SetUserPriv(JViewerParams.privKVM | JViewerParams.privVMedia);
        app.getParams().SetKVMEnabled(1);
        app.createUI();
        app.helpConnectToServer(args[0], args[1], args[2], (byte) 4);
    }
}
