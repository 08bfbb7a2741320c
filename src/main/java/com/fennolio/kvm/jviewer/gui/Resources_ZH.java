package com.fennolio.kvm.jviewer.gui;

import java.util.ListResourceBundle;

/**
 * Mainland China Language file for the application.
 */
public class Resources_ZH extends ListResourceBundle {

    /**
     * Supplies the Simplified Chinese string table.
     */
    public Object[][] getContents() {
        return ZH_StringTable.StringTable;
    }
}
