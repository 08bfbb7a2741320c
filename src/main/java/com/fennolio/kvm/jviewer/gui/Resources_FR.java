package com.fennolio.kvm.jviewer.gui;

import java.util.ListResourceBundle;

/**
 * French Language file for the application.
 */
public class Resources_FR extends ListResourceBundle {

    /**
     * Supplies the French string table.
     */
    public Object[][] getContents() {
        return FR_StringTable.StringTable;
    }


}
