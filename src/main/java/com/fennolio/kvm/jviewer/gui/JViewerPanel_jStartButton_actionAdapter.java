/*
 * Forwards each Start button action to jStartButton_actionPerformed on the panel given at
 * construction, passing the event unchanged.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JViewerPanel_jStartButton_actionAdapter implements ActionListener {
    private JViewerPanel adaptee;

    JViewerPanel_jStartButton_actionAdapter(JViewerPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jStartButton_actionPerformed(e);
    }
}
