/*
 * A frameless full-screen JVFrame whose top toolbar holds three buttons: one drops the FSMenu
 * pop-up below itself, one asks the app to leave full-screen mode, and one closes through exitApp.
 * attachView in JVFrame adds the view in the centre and then calls showFrame, which stretches the
 * frame over the whole screen.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The full-screen window: no decoration, the screen's size, and a thin bar with the menu, the way
 * back to the window frame and close.
 */
public class FSFrame extends JVFrame {
    private final FSMenu m_menu;

    public FSFrame(final JViewerApp app) {
        super(app);
        m_menu = new FSMenu(app);
        // setUndecorated must run before the frame is first made displayable, because Swing throws
        // if it is called on a displayable frame.
        setUndecorated(true);
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        final JButton menu = new JButton(LocaleStrings.GetString("B_2_FMB"));
        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The point (0, button height) is in the button's own coordinates, so the pop-up
                // opens directly under the button.
                m_menu.getPopupMenu().show(menu, 0, menu.getHeight());
            }
        });
        JButton window = new JButton(LocaleStrings.GetString("B_5_FMB"));
        window.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                app.OnVideoFullScreen(false);
            }
        });
        JButton close = new JButton(LocaleStrings.GetString("B_6_FMB"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Goes through the same exitApp as the window close event, so the virtual media
                // confirmation applies here too.
                exitApp();
            }
        });
        bar.add(menu);
        bar.add(window);
        bar.add(close);
        getContentPane().add(bar, BorderLayout.NORTH);
    }

    public JVMenu getMenu() {
        return m_menu;
    }

    void showFrame() {
        // The frame covers the screen from its top-left corner at the default toolkit's screen
        // size, instead of packing to its contents as WindowFrame does.
        setBounds(0, 0, Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);
        setVisible(true);
    }
}
