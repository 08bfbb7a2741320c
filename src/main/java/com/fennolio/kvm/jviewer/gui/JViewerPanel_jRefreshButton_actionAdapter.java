/*
 * Forwards each Refresh button action to jRefreshButton_actionPerformed on the panel given at
 * construction, passing the event unchanged.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JViewerPanel_jRefreshButton_actionAdapter implements ActionListener {
    private JViewerPanel adaptee;
    JViewerPanel_jRefreshButton_actionAdapter(JViewerPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jRefreshButton_actionPerformed(e);
    }
}
