/*
 * Forwards each Full Screen button action to jFullScreenButton_actionPerformed on the panel given
 * at construction, passing the event unchanged.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JViewerPanel_jFullScreenButton_actionAdapter implements ActionListener {
    private JViewerPanel adaptee;

    JViewerPanel_jFullScreenButton_actionAdapter(JViewerPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jFullScreenButton_actionPerformed(e);
    }
}
