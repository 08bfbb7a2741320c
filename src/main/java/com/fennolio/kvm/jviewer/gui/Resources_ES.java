package com.fennolio.kvm.jviewer.gui;

import java.util.ListResourceBundle;

/**
 * Spanish Language file for the application.
 */
public class Resources_ES extends ListResourceBundle {

    /**
     * Supplies the Spanish string table.
     */
    public Object[][] getContents() {
        return ES_StringTable.StringTable;
    }
}
