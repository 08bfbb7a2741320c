package com.fennolio.kvm.jviewer.gui;

import java.util.ListResourceBundle;

/**
 *    Japanese Language file for the application.
 */
public class Resources_JA extends ListResourceBundle {

    /**
     * Supplies the Japanese string table.
     */
    public Object[][] getContents() {
        return JA_StringTable.StringTable;
    }
}
