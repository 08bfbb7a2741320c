/*
 * Keeps one process-wide ResourceBundle, starting with the English bundle, and serves every
 * localized lookup from it through GetString. SetLanguageID swaps that bundle by a two-letter
 * code, so strings fetched afterwards come from the new language, while text already placed in
 * components stays as it was read.
 */
package com.fennolio.kvm.jviewer.gui;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is responsible for loading the language files and applying to the
 * various String variables in the application.
 */
public class LocaleStrings {
    /**
     * Created during class initialization, so the English bundle is loaded on the first use of any
     * static method.
     */
    private static LocaleStrings m_LocaleStrings = new LocaleStrings();
    private ResourceBundle m_ResourceBundle = null;

    private LocaleStrings() {
        m_ResourceBundle = ResourceBundle.getBundle("com.fennolio.kvm.jviewer.gui.Resources_EN",
                Locale.ENGLISH);
    }

    /**
     * User passes a locale code when he changes the language.
     */
    public static void SetLanguageID(String str) {
        // Codes are matched case-sensitively; an unrecognized code leaves the current bundle in
        // place, and a null code throws NullPointerException.
        if (str.equals("EN"))
            m_LocaleStrings.m_ResourceBundle = ResourceBundle.getBundle(
                    "com.fennolio.kvm.jviewer.gui.Resources_EN",
                    Locale.ENGLISH);
        else if (str.equals("FR"))
            m_LocaleStrings.m_ResourceBundle = ResourceBundle.getBundle(
                    "com.fennolio.kvm.jviewer.gui.Resources_FR",
                    Locale.FRENCH);
        else if (str.equals("DE"))
            m_LocaleStrings.m_ResourceBundle = ResourceBundle.getBundle(
                    "com.fennolio.kvm.jviewer.gui.Resources_DE",
                    Locale.GERMAN);
        else if (str.equals("JA"))
            m_LocaleStrings.m_ResourceBundle = ResourceBundle.getBundle(
                    "com.fennolio.kvm.jviewer.gui.Resources_JA",
                    Locale.JAPANESE);
        else if (str.equals("ZH"))
            m_LocaleStrings.m_ResourceBundle = ResourceBundle.getBundle(
                    "com.fennolio.kvm.jviewer.gui.Resources_ZH",
                    Locale.SIMPLIFIED_CHINESE);
        else if (str.equals("ES"))
            m_LocaleStrings.m_ResourceBundle = ResourceBundle.getBundle(
                    "com.fennolio.kvm.jviewer.gui.Resources_ES",
                    Locale.ENGLISH);
        else if (str.equals("TW"))
            m_LocaleStrings.m_ResourceBundle = ResourceBundle.getBundle(
                    "com.fennolio.kvm.jviewer.gui.Resources_TW",
                    Locale.TRADITIONAL_CHINESE);
    }

    /**
     * Get the string in the current language.
     */
    public static String GetString(String str) {
        // ResourceBundle.getString throws MissingResourceException when the key is absent from the
        // current bundle and its parents.
        return m_LocaleStrings.m_ResourceBundle.getString(str);
    }
}
