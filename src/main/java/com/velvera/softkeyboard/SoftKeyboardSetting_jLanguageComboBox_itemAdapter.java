/*
 * Forwards item events from the language combo box to
 * SoftKeyboardSetting.jLanguageComboBox_itemStateChanged; jbInit creates one instance bound to its
 * panel and registers it on that box.
 */
package com.velvera.softkeyboard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SoftKeyboardSetting_jLanguageComboBox_itemAdapter implements ItemListener {
    private SoftKeyboardSetting adaptee;

    SoftKeyboardSetting_jLanguageComboBox_itemAdapter(SoftKeyboardSetting adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.jLanguageComboBox_itemStateChanged(e);
    }
}
