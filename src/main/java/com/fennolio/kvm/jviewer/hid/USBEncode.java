package com.fennolio.kvm.jviewer.hid;

import java.awt.event.KeyEvent;

/**
* Key encoder for USB targets; encodeKey produces no key data.
*/
public class USBEncode extends KMEncode {
    /**
     * Always returns 0 and never writes to keys.
     */
    @Override
    public int encodeKey(KeyEvent ke, byte[] keys) {
		return 0;
	}
};
