package com.fennolio.kvm.jviewer.gui;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * One line of status text at the foot of a viewer window.
 */
public class JVStatusBar {
    /**
     * A single space rather than an empty string keeps the label at one line's height when there
     * is no status.
     */
    private final JLabel m_label = new JLabel(" ");

    public JVStatusBar() {
        m_label.setBorder(BorderFactory.createLoweredBevelBorder());
    }

    public JComponent getStatusBar() {
        return m_label;
    }

    public void setStatus(String msg) {
        m_label.setText(msg);
    }

    public void resetStatus() {
        m_label.setText(" ");
    }
}
