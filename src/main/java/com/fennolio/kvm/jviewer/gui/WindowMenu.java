/*
 * Builds the top-level window's menu bar once, at construction, choosing which menus to add from
 * the user's privileges in JViewerParams.
 */
package com.fennolio.kvm.jviewer.gui;

import javax.swing.JMenuBar;

/**
 * Menu Bar for the top level window .
 */
public class WindowMenu extends JVMenu {

    private JMenuBar m_menuBar;

    public WindowMenu(JViewerApp app) {
        super(app);
        constructUserIf();
    }

    /**
     * return menu bar
     */
    public JMenuBar getMenuBar() {
        return m_menuBar;
    }

    /**
     * Create menu
     */
    private void constructUserIf() {
        m_menuBar = new JMenuBar();

        // The video, keyboard and mouse menus need both the KVM privilege bit and the KVM-enabled
        // flag; device redirection needs only the virtual media bit, and Help is always added
        // last.
        boolean isKVMUser = app.getParams().isKVMUser() && app.getParams().isKVMEnabled();
        boolean isVMediaUser = app.getParams().isVMediaUser();

        if (isKVMUser) {
            m_menuBar.add(constructVideoMenu());
            m_menuBar.add(constructKeyboardMenu());
            m_menuBar.add(constructMouseMenu());
            constructOptionsMenu();
        }
        if (isVMediaUser) {
            m_menuBar.add(constructDeviceRedirMenu());
        }
        m_menuBar.add(constructHelpMenu());
    }
}
