package com.fennolio.iusb;

import com.fennolio.kvm.jviewer.gui.JViewerApp;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The floppy drives and removable disks (USB keys) of this machine that can be redirected, and
 * the state of its keyboard's lock LEDs.
 */
public class FloppyRedir {
    public FloppyRedir(boolean dialogStyleOnly, JViewerApp app) {
    }

    public String[] getFloppyList() {
        // fd0-style floppies always count. Whole sd disks count only when sysfs marks them
        // removable, and an unreadable flag excludes them. Partitions such as sda1 never match.
        return devices(new File("/dev").list((dir, name) -> name.matches("fd\\d+") || (name.matches("sd[a-z]+")
                && "1".equals(read("/sys/block/" + name + "/removable")))));
    }

    /**
     * Sorts so the order is the same on every call, and prefixes /dev/ in place in the given
     * array. A null listing gives an empty array.
     */
    static String[] devices(String[] names) {
        if (names == null)
            return new String[0];
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++)
            names[i] = "/dev/" + names[i];
        return names;
    }

    private static String read(String path) {
        try {
            // Any failure, such as a missing file, yields null.
            return new String(Files.readAllBytes(Paths.get(path))).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The lock keys as USB keyboard LED bits: Num Lock 1, Caps Lock 2, Scroll Lock 4; a key the
     * toolkit cannot tell counts as off.
     */
    public byte ReadKeybdLEDStatus() {
        return (byte) (lock(KeyEvent.VK_NUM_LOCK, 1) | lock(KeyEvent.VK_CAPS_LOCK, 2) | lock(KeyEvent.VK_SCROLL_LOCK, 4));
    }

    private static int lock(int key, int bit) {
        try {
            return Toolkit.getDefaultToolkit().getLockingKeyState(key) ? bit : 0;
        } catch (UnsupportedOperationException e) {
            return 0;
        }
    }
}
