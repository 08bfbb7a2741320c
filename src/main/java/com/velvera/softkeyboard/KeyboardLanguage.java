/*
 * Subclasses supply a language's KeyChar array; getKeyboardCharHT builds a new map from key number
 * to KeyChar on every call.
 */
package com.velvera.softkeyboard;

import java.util.HashMap;

public abstract class KeyboardLanguage {

    abstract public KeyChar[] getKeyboardChar();

    public HashMap getKeyboardCharHT()
    {
        KeyChar keyChar[]=getKeyboardChar();
        HashMap hm = new HashMap();
        for (int i = 0; i < keyChar.length; i++) {
            // A repeated key number replaces the earlier entry; a null element throws
            // NullPointerException.
            hm.put(new Integer(keyChar[i].getKeyNumber()), keyChar[i]);
        }
        return hm;
    }






}
