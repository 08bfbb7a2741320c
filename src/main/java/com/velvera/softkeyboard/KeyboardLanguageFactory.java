/*
 * Static creators, one for each language subclass; each call returns a new instance and nothing is
 * cached.
 */
package com.velvera.softkeyboard;

public class KeyboardLanguageFactory {
    public static KeyboardLanguage createEnglishKeyboardLanguage()
    {
        return new KeyboardLanguage_EN();
    }
    public static KeyboardLanguage createJapaneseKeyboardLanguage()
    {
        return new KeyboardLanguage_JP();
    }
    public static KeyboardLanguage createEnglishUKKeyboardLanguage()
    {
        return new KeyboardLanguage_UK();
    }
    public static KeyboardLanguage createGermaryKeyboardLanguage()
    {
        return new KeyboardLanguage_DE();
    }


}
