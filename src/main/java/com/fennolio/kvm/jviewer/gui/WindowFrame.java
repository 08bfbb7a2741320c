/*
 * A decorated JVFrame with a WindowMenu as its menu bar. Its showFrame packs it to fit the
 * attached view and the status bar before showing it.
 */
package com.fennolio.kvm.jviewer.gui;

/**
 * The viewer's main window with its menu bar.
 */
public class WindowFrame extends JVFrame {
    private final WindowMenu m_menu;

    public WindowFrame(JViewerApp app) {
        super(app);
        m_menu = new WindowMenu(app);
        setJMenuBar(m_menu.getMenuBar());
    }

    public JVMenu getMenu() {
        return m_menu;
    }

    void showFrame() {
        pack();
        setVisible(true);
    }
}
