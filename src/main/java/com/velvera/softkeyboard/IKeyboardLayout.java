package com.velvera.softkeyboard;

public interface IKeyboardLayout {
    /**
     * Each Key here is matched to a KeyChar by key number, so the numbers must agree across layout
     * and language.
     */
    public Key[] getKeyboardLayout();

    // keyboard width ratio, key width is keyboard width/width ratio
    public int sizeOfWidth();

    // keyboard height ratio, key height is keyboard height/height ratio
    public int sizeOfHeight();
}
