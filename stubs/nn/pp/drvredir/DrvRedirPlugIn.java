package nn.pp.drvredir;

import com.fennolio.iusb.SMCVMManager;
import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;

/**
 * Stands in for the drive-redirection plug-in library of the Peppercon firmware: it redirects an
 * ISO image of this machine to the BMC's media service as the CD-ROM (5120), logging in with a
 * KVM session token, and serves the BMC's SCSI requests until the BMC closes the session (Close
 * Virtual Media Session, drive 0). It has one slot, 0.
 */
public class DrvRedirPlugIn {
    private IPMIInterfaceConfig config;

    public void setConfig(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public void setISORedir(int slot, String filename) throws Exception {
        if (slot != 0)
            throw new IOException("No drive-redirection slot " + slot);
        SMCVMManager manager = SMCVMManager.getInstance();
        String ip = config.getIp();
        String token = manager.helpGetKVMSessionToken(ip, config.getUserName(), config.getPassword());
        if (!manager.createIUSBRedirSession(ip).simpleStartISORedir(ip, token, filename))
            throw new IOException("Cannot redirect " + filename);
    }
}
