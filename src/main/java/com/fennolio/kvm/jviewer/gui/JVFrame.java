/*
 * The common base of the viewer frames puts a JVStatusBar at the bottom, sends the close button to
 * exitApp and titles the frame from the server address that setServerIP stores statically.
 * attachView wraps the app's RC view in a scroll pane in the centre, sets the title, shows the
 * frame through the subclass's showFrame and then gives the view focus. detachView removes the
 * pane and hides the frame. Subclasses supply getMenu and showFrame.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The base of the viewer's frames: its title names the BMC being redirected, and closing it ends
 * the viewer, after asking when virtual media is still redirected.
 */
public abstract class JVFrame extends JFrame implements JViewerContainer {
    /**
     * This is static, so one setServerIP call sets the title of every frame. While it is null the
     * title shows the localized fallback text.
     */
    private static byte[] m_serverIP;

    protected final JViewerApp app;
    protected final JVStatusBar m_status = new JVStatusBar();
    private JScrollPane m_viewSP;

    JVFrame(JViewerApp app) {
        this.app = app;
        // The frame never closes by itself. The listener below sends the close to exitApp, which
        // may refuse.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().add(m_status.getStatusBar(), BorderLayout.PAGE_END);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitApp();
            }
        });
    }

    public static void setServerIP(byte[] serverIP) {
        m_serverIP = serverIP;
    }

    public void exitApp() {
        // The user is asked only while CD-ROM or floppy redirection runs, and any answer but Yes,
        // including dismissing the dialog, keeps the viewer open.
        if ((app.IsCDROMRedirRunning() || app.IsFloppyRedirRunning())
                && JOptionPane.showConfirmDialog(this, LocaleStrings.GetString("C_2_JVF"),
                        LocaleStrings.GetString("C_3_JVF"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        app.stopVM();
        System.exit(0);
    }

    public void setStatus(String msg) {
        m_status.setStatus(msg);
    }

    public void resetStatus() {
        m_status.resetStatus();
    }

    public void setWndLabel(String label) {
        String host = LocaleStrings.GetString("C_1_JVF");
        try {
            // An address of illegal length makes getByAddress throw UnknownHostException, and the
            // title then keeps the fallback text.
            if (m_serverIP != null)
                host = InetAddress.getByAddress(m_serverIP).getHostAddress();
        } catch (UnknownHostException e) {
        }
        setTitle(LocaleStrings.GetString("A_1_GLOBAL") + " - " + host + " - " + label);
    }

    public void attachView() {
        m_viewSP = new JScrollPane(app.getRCView());
        getContentPane().add(m_viewSP, BorderLayout.CENTER);
        setWndLabel("");
        showFrame();
        // Focus is requested after showFrame, because a component in a frame that is not showing
        // cannot take focus.
        app.getRCView().requestFocusInWindow();
    }

    public void detachView() {
        if (m_viewSP != null)
            getContentPane().remove(m_viewSP);
        m_viewSP = null;
        setVisible(false);
    }

    abstract void showFrame();
}
