/*
 * set first checks for a modifier key, which only toggles its bit. Any other key is mapped through
 * the shared USBKeyProcessor, and a key it cannot map is ignored. The six key slots hold each
 * usage at most once.
 */
package com.fennolio.kvm.jviewer.kvmpkts;

import java.awt.event.KeyEvent;

/**
 * The keyboard's state as a USB boot report: the modifier bits and up to six pressed keys. Each
 * set() presses or releases one key and the report then tells the whole state.
 */
public class USBKeyboardRep extends USBMessage {
    private byte modifiers;
    private final byte[] keys = new byte[6];

    public void set(int keyCode, int location, boolean pressed) {
        int bit = modifierBit(keyCode, location);
        if (bit != 0) {
            modifiers = (byte) (pressed ? modifiers | bit : modifiers & ~bit);
            return;
        }
        byte usage = (byte) USBKeyProcessor.getInstance().usage(keyCode, location);
        if (usage == 0)
            return;
        int free = -1;
        // A single pass finds the key if it is already held. Because the scan runs downward, free
        // ends at the lowest empty slot. Pressing a held key or releasing an unheld one changes
        // nothing.
        for (int i = keys.length - 1; i >= 0; i--) {
            if (keys[i] == usage) {
                if (!pressed)
                    keys[i] = 0;
                return;
            }
            if (keys[i] == 0)
                free = i;
        }
        // When all six slots are taken, a seventh pressed key is dropped.
        if (pressed && free >= 0)
            keys[free] = usage;
    }

    private static int modifierBit(int keyCode, int location) {
        int bit;
        switch (keyCode) {
        case KeyEvent.VK_CONTROL: bit = 0x01; break;
        case KeyEvent.VK_SHIFT: bit = 0x02; break;
        case KeyEvent.VK_ALT: bit = 0x04; break;
        case KeyEvent.VK_WINDOWS: bit = 0x08; break;
        default: return 0;
        }
        // Left modifiers use the low four bits and right ones the high four, so right Shift gives
        // 0x02 << 4 = 0x20.
        return location == KeyEvent.KEY_LOCATION_RIGHT ? bit << 4 : bit;
    }

    public byte getModifiers() {
        return modifiers;
    }

    @Override
    protected byte[] payload() {
        // p[0] is the device byte 1, p[1] the modifiers, p[2] stays 0, and p[3..8] are the key
        // slots.
        byte[] p = new byte[9];
        p[0] = 1;
        p[1] = modifiers;
        System.arraycopy(keys, 0, p, 3, keys.length);
        return p;
    }
}
