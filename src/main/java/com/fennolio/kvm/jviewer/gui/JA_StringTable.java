package com.fennolio.kvm.jviewer.gui;

/**
 * The Japanese table: the English texts until translated ones are written.
 */
public class JA_StringTable {
    /**
     * This shares the very array of the English table, so a change to one table shows in both.
     */
    public static final Object[][] StringTable = EN_StringTable.StringTable;
}
