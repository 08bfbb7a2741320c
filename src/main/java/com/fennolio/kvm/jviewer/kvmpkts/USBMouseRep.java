package com.fennolio.kvm.jviewer.kvmpkts;

/**
 * A mouse report: buttons and, in absolute mode, the position scaled to 0..32767 over the screen
 * (device byte 2), otherwise the movement (device byte 3). The viewer gives a button report no
 * position (0, 0): in absolute mode it keeps the position of the last move.
 */
public class USBMouseRep extends USBMessage {
    public static final byte RELATIVE_MOUSE_MODE = 1;
    public static final byte ABSOLUTE_MOUSE_MODE = 2;
    public static final byte OTHER_MOUSE_MODE = 3;
    public static final byte INVALID_MOUSE_MODE = -1;

    private byte[] data;
    private int ax;
    private int ay;

    public void set(byte buttons, int x, int y, byte mode, int width, int height) {
        if (mode == ABSOLUTE_MOUSE_MODE) {
            if (x != 0 || y != 0) {
                // Scales to 0..32767: on a width of 1920, x 1919 gives 32767 and x 960 gives
                // 16392. Math.max keeps a width of 1 from dividing by zero.
                ax = x * 32767 / Math.max(width - 1, 1);
                ay = y * 32767 / Math.max(height - 1, 1);
            }
            // x and y follow the device byte and the buttons as little-endian 16-bit values.
            data = new byte[] {2, buttons, (byte) ax, (byte) (ax >> 8), (byte) ay, (byte) (ay >> 8)};
        } else {
            data = new byte[] {3, buttons, (byte) x, (byte) y};
        }
    }

    @Override
    protected byte[] payload() {
        // set() must be called first; before it this returns null.
        return data;
    }
}
