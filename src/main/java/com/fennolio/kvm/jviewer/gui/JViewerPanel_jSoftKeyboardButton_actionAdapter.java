/*
 * Forwards each Soft Keyboard button action to jSoftKeyboardButton_actionPerformed on the panel
 * given at construction, passing the event unchanged.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JViewerPanel_jSoftKeyboardButton_actionAdapter implements ActionListener {
    private JViewerPanel adaptee;

    JViewerPanel_jSoftKeyboardButton_actionAdapter(JViewerPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jSoftKeyboardButton_actionPerformed(e);
    }
}
