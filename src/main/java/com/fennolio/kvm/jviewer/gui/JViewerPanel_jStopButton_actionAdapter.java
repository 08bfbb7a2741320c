/*
 * Forwards each Stop button action to jStopButton_actionPerformed on the panel given at
 * construction, passing the event unchanged.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JViewerPanel_jStopButton_actionAdapter implements ActionListener {
    private JViewerPanel adaptee;

    JViewerPanel_jStopButton_actionAdapter(JViewerPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jStopButton_actionPerformed(e);
    }
}
