package nn.pp.drvredir;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;

import tw.com.aten.vstorage.VirtualStorage;
import tw.com.aten.vstorage.VirtualStorageManager;

/**
 * Stands in for the drive-redirection plug-in library of the Peppercon firmware: it redirects an
 * ISO image of this machine to the BMC's media service as the CD-ROM (the same work as the
 * virtual storage stand-in's device 2, which it uses) and serves the BMC's SCSI requests until
 * the BMC closes the session (Close Virtual Media Session, drive 0). It has one slot, 0.
 */
public class DrvRedirPlugIn {
    private IPMIInterfaceConfig config;

    public void setConfig(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public void setISORedir(int slot, String filename) throws IOException {
        if (slot != 0)
            throw new IOException("No drive-redirection slot " + slot);
        VirtualStorage storage = VirtualStorageManager.getInstance().getVirtualStorage(config);
        storage.dev2ISOMount(filename);
        if (storage.getDev2MountIndex() == 0)
            throw new IOException(storage.lastMessage());
    }
}
