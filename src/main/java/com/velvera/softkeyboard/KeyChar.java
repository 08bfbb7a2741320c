/*
 * Holds the text for one key: a normal string, a modifier string, a num-lock string, an image
 * index and a flag saying whether KeyButton draws any text. keyNumber links it to a key. The four-
 * and five-argument constructors set imageIndex to -1; the four-argument one also turns showing
 * on. The no-argument constructor leaves every string null and isShow false, so KeyButton draws no
 * text for it.
 */
package com.velvera.softkeyboard;

public class KeyChar {


    /**
     * Used as the map key by KeyboardLanguage.getKeyboardCharHT, so two entries with the same
     * number collide there.
     */
    private int keyNumber;
    private String keyNormalChar;
    /**
     * When null, KeyButton draws the normal string in the modifier display state.
     */
    private String keyModifierChar;
    /**
     * When null, KeyButton draws no small num-lock label.
     */
    private String keyNumLockChar;
    /**
     * Set to -1 by both convenience constructors.
     */
    private int imageIndex;
    private boolean isShow;

    public KeyChar() {
    }

    public KeyChar(int keyNumber, String keyNormalChar, String keyModifierChar,String keyNumLockChar, int imageIndex, boolean isShow) {
        this.keyNumber = keyNumber;
        this.keyNormalChar = keyNormalChar;
        this.keyModifierChar = keyModifierChar;
        this.keyNumLockChar= keyNumLockChar;
        this.imageIndex = imageIndex;
        this.isShow = isShow;
    }

    public KeyChar(int keyNumber, String keyNormalChar, String keyModifierChar, String keyNumLockChar){
        this.keyNumber = keyNumber;
        this.keyNormalChar = keyNormalChar;
        this.keyModifierChar = keyModifierChar;
        this.keyNumLockChar= keyNumLockChar;
        this.imageIndex = -1;
        this.isShow = true;
    }

    public KeyChar(int keyNumber, String keyNormalChar, String keyModifierChar, String keyNumLockChar, boolean isShow){
        this.keyNumber = keyNumber;
        this.keyNormalChar = keyNormalChar;
        this.keyModifierChar = keyModifierChar;
        this.keyNumLockChar= keyNumLockChar;
        this.imageIndex = -1;
        this.isShow = isShow;
    }

    public void setKeyNumber(int keyNumber) {
        this.keyNumber = keyNumber;
    }

    public void setKeyNormalChar(String keyNormalChar) {
        this.keyNormalChar = keyNormalChar;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setKeyModifierChar(String keyModifierChar) {
        this.keyModifierChar = keyModifierChar;
    }

    public void setKeyNumLockChar(String keyNumLockChar) {
        this.keyNumLockChar = keyNumLockChar;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public int getKeyNumber() {
        return keyNumber;
    }

    public String getKeyNormalChar() {
        return keyNormalChar;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getKeyModifierChar() {
        return keyModifierChar;
    }

    public String getKeyNumLockChar() {
        return keyNumLockChar;
    }

    public boolean isShow() {
        return isShow;
    }



    

}
