package com.fennolio.kvm.jviewer.gui;

import java.util.ListResourceBundle;

/**
 * German Language file for the application.
 */
public class Resources_DE extends ListResourceBundle {

    /**
     * Supplies the German string table as key and value pairs.
     */
    public Object[][] getContents() {
        return DE_StringTable.StringTable;
    }
}
