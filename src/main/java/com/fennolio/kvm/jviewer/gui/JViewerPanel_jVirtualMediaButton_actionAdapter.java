/*
 * Forwards each Virtual Media button action to jVirtualMediaButton_actionPerformed on the panel
 * given at construction, passing the event unchanged.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JViewerPanel_jVirtualMediaButton_actionAdapter implements ActionListener {
    private JViewerPanel adaptee;
    JViewerPanel_jVirtualMediaButton_actionAdapter(JViewerPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jVirtualMediaButton_actionPerformed(e);
    }
}
