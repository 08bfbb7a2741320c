/*
 * Forwards action events from the Lock check box to
 * SoftKeyboardSetting.jLockCheckBox_actionPerformed; jbInit creates one instance bound to its
 * panel and registers it on that check box.
 */
package com.velvera.softkeyboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoftKeyboardSetting_jLockCheckBox_actionAdapter implements ActionListener {
    private SoftKeyboardSetting adaptee;

    SoftKeyboardSetting_jLockCheckBox_actionAdapter(SoftKeyboardSetting adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jLockCheckBox_actionPerformed(e);
    }
}
