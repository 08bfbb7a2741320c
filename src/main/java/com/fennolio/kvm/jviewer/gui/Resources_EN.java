package com.fennolio.kvm.jviewer.gui;

import java.util.ListResourceBundle;

/**
 * Default English Language file for the application.
 */
public class Resources_EN extends ListResourceBundle {

    /**
     * Supplies the English string table, used as the startup default.
     */
    public Object[][] getContents() {
        return EN_StringTable.StringTable;
    }
}
