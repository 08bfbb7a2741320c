package com.fennolio.iusb;

import com.fennolio.kvm.jviewer.gui.JViewerApp;

import java.io.File;

/**
 * The CD/DVD drives of this machine that can be redirected (the optical block devices).
 */
public class CDROMRedir {
    public CDROMRedir(boolean dialogStyleOnly, JViewerApp app) {
    }

    /**
     * The device paths, none when the machine has no optical drive.
     */
    public String[] getCDROMList() throws RedirectionException {
        // Matches sr0, sr1 and so on; devices supplies the sorting, the /dev/ prefix and the empty
        // result when /dev cannot be listed.
        return FloppyRedir.devices(new File("/dev").list((dir, name) -> name.matches("sr\\d+")));
    }
}
