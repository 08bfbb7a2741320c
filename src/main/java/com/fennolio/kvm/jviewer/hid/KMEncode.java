package com.fennolio.kvm.jviewer.hid;

import java.awt.event.KeyEvent;

/**
 * Turns a key event into the key bytes a target expects; returns how many it wrote.
 */
public abstract class KMEncode {
    /**
     * keys must be large enough for the bytes written; the return value tells how many of them are
     * valid.
     */
    public abstract int encodeKey(KeyEvent ke, byte[] keys);
}
