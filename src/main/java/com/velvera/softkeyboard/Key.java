/*
 * Describes where one key sits on a keyboard: a key number, a location code, an AWT virtual key
 * code, a position relative to the keyboard, and width and height ratios. It is a plain mutable
 * holder with no logic. KeyButton keeps a reference to one of these alongside the KeyChar it
 * draws.
 */
package com.velvera.softkeyboard;

public class Key {

    private int keyNumber;
    private int keyLocation;
    private int javaVirtualKey; // java.awt.event.KeyEvent.VK_*
    private double xLoc;            // keyboard relative x location
    private double yLoc;            // keyboard relative y location
    private double widthRatio;      // key width ratio, key width is keyboard width/width ratio
    private double heightRatio;     // key height ratio, key height is keyboard height/height ratio

    /**
     * Every field keeps its Java default, so both ratios stay 0 until setWidthRatio and
     * setHeightRatio are called.
     */
    public Key() {
    }

    /**
     * Values are stored exactly as given with no range checks, so negative positions or a ratio of
     * 0 are accepted.
     */
    public Key(int keyNumber, int keyLocation, int javaVirtualKey, double xLoc, double yLoc, double widthRatio, double heightRatio) {
        this.keyNumber = keyNumber;
        this.keyLocation = keyLocation;
        this.javaVirtualKey = javaVirtualKey;
        this.xLoc = xLoc;
        this.yLoc = yLoc;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public Key(int keyNumber, int keyLocation, int javaVirtualKey, double xLoc, double yLoc) {
        // Sets both ratios to 1, so only the position has to be supplied.
        this(keyNumber, keyLocation, javaVirtualKey, xLoc, yLoc, 1, 1);
    }

    public void setKeyNumber(int keyNumber) {
        this.keyNumber = keyNumber;
    }

    public void setXLoc(double xLoc) {
        this.xLoc = xLoc;
    }

    public void setYLoc(double yLoc) {
        this.yLoc = yLoc;
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setHeightRatio(double heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setJavaVirtualKey(int javaVirtualKey) {
        this.javaVirtualKey = javaVirtualKey;
    }

    public void setKeyLocation(int keyLocation) {
        this.keyLocation = keyLocation;
    }

    public int getKeyNumber() {
        return keyNumber;
    }

    public double getXLoc() {
        return xLoc;
    }

    public double getYLoc() {
        return yLoc;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public int getJavaVirtualKey() {
        return javaVirtualKey;
    }

    public int getKeyLocation() {
        return keyLocation;
    }
}
