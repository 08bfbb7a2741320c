package com.fennolio.kvm.jviewer.gui;

import javax.swing.JPopupMenu;

/**
 * The viewer's menus as one pop-up, for the full-screen frame and the panel's Menu button; it
 * holds the same menus as WindowMenu.
 */
public class FSMenu extends JVMenu {
    private final JPopupMenu m_popupMenu = new JPopupMenu();

    public FSMenu(JViewerApp app) {
        super(app);
        // The video, keyboard and mouse menus are offered only to a KVM user with KVM enabled.
        if (app.getParams().isKVMUser() && app.getParams().isKVMEnabled()) {
            m_popupMenu.add(constructVideoMenu());
            m_popupMenu.add(constructKeyboardMenu());
            m_popupMenu.add(constructMouseMenu());
            constructOptionsMenu();
        }
        if (app.getParams().isVMediaUser())
            m_popupMenu.add(constructDeviceRedirMenu());
        // Help is always present and always last.
        m_popupMenu.add(constructHelpMenu());
    }

    public JPopupMenu getPopupMenu() {
        return m_popupMenu;
    }
}
