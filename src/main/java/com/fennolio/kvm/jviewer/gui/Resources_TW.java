package com.fennolio.kvm.jviewer.gui;

import java.util.ListResourceBundle;

/**
 * Taiwan Chinese(ZHT) Language file for the application.
 */
public class Resources_TW extends ListResourceBundle {

    /**
     * Supplies the Traditional Chinese string table.
     */
    public Object[][] getContents() {
        return TW_StringTable.StringTable;
    }
}
