/*
 * Builds the main viewer panel, with a button toolbar at the top left, a frame-rate label and Menu
 * button at the top right, the remote-screen view in the center, and a status bar at the bottom.
 * Each toolbar button is wired through a small adapter class that calls back into one of the
 * *_actionPerformed methods here, and each of those forwards to the JViewerApp held in app. The
 * app drives the panel through attachView and detachView, the three set*UIStatus methods that
 * switch button enablement, and the status and label setters. All button text and tooltips are
 * read from LocaleStrings once, during construction.
 */
package com.fennolio.kvm.jviewer.gui;

import com.fennolio.kvm.jviewer.Debug;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * This class is the parent framework that hosts the jviewer Component.
 * This also has Menu items, toolbar buttons & statusbar
 */
public class JViewerPanel extends JPanel implements JViewerContainer {

    /**
     * Set first in the constructor because constructUserIf passes it to FSMenu; all button
     * handlers and the view and focus methods forward to it.
     */
    public JViewerApp app;
    /**
     * Holds the scroll pane from the latest attachView call, which detachView removes.
     */
    JScrollPane m_viewSP;
    JVStatusBar m_status;
    FSMenu m_fsMenu;
    JPopupMenu m_popupMenu;
    /**
     * Icons are loaded from classpath resources when the panel is created; field initializers run
     * before the constructor body, so they exist when jbInit assigns them.
     */
    ImageIcon start = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/start.gif"));
    ImageIcon pause = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/pause.gif"));
    ImageIcon stop = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/stop.gif"));
    ImageIcon screenshot = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/screenshot.gif"));
    ImageIcon fullscreen = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/fullscreen.gif"));
    ImageIcon refresh = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/refresh.gif"));
    ImageIcon vmedia = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/vmedia.gif"));
    ImageIcon softkb = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/keyboard.gif"));
    ImageIcon menu = new ImageIcon(getClass().getResource("/com/fennolio/kvm/jviewer/res/jviewer.jpg"));
    public JButton jStartButton = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    JToolBar jToolBar = new JToolBar();
    JButton jStopButton = new JButton();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JToolBar jMenuToolBar = new JToolBar();
    JButton jMenuButton = new JButton();
    JButton jFullScreenButton = new JButton();
    JButton jScreenShotButton = new JButton();
    JButton jRefreshButton = new JButton();
    JButton jVirtualMediaButton = new JButton();

    /**
     * Constructor to take in the application object
     */
    public JViewerPanel(JViewerApp app) {
        this.app = app;
        // jbInit must precede constructUserIf, because it installs the BorderLayout that the
        // status bar's PAGE_END constraint relies on.
        try {
            jbInit();
            constructUserIf();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel framework construction
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jStopButton.setToolTipText(LocaleStrings.GetString("Stop"));
        jStopButton.setIcon(stop);
        jStopButton.addActionListener(new JViewerPanel_jStopButton_actionAdapter(this));
        jStartButton.setToolTipText(LocaleStrings.GetString("Start"));
        jStartButton.setIcon(start);
        jStartButton.addActionListener(new JViewerPanel_jStartButton_actionAdapter(this));
        jPanel1.setLayout(borderLayout2);
        // The Menu button has no action listener; it opens its popup through the mouse listener
        // added in constructUserIf.
        jMenuButton.setIcon(menu);
        jMenuButton.setText(LocaleStrings.GetString("Menu"));
        jToolBar.setFloatable(false);
        jMenuToolBar.setFloatable(false);
        jFullScreenButton.setToolTipText(LocaleStrings.GetString("Full Screen"));
        jFullScreenButton.setIcon(fullscreen);
        jFullScreenButton.setText(LocaleStrings.GetString("Full Screen"));
        jFullScreenButton.addActionListener(new JViewerPanel_jFullScreenButton_actionAdapter(this));
        jScreenShotButton.setToolTipText(LocaleStrings.GetString("Screenshot"));
        jScreenShotButton.setIcon(screenshot);
        jScreenShotButton.addActionListener(new JViewerPanel_jScreenShotButton_actionAdapter(this));
        jRefreshButton.setToolTipText(LocaleStrings.GetString("Refresh"));
        jRefreshButton.setIcon(refresh);
        jRefreshButton.addActionListener(new JViewerPanel_jRefreshButton_actionAdapter(this));
        jVirtualMediaButton.setToolTipText(LocaleStrings.GetString("Virtual Media"));
        jVirtualMediaButton.setIcon(vmedia);
        jVirtualMediaButton.setText(LocaleStrings.GetString("Virtual Media"));
        jVirtualMediaButton.addActionListener(new JViewerPanel_jVirtualMediaButton_actionAdapter(this));
        jSoftKeyboardButton.setIcon(softkb);
        jSoftKeyboardButton.setText(LocaleStrings.GetString("Soft Keyboard"));
        jSoftKeyboardButton.addActionListener(new JViewerPanel_jSoftKeyboardButton_actionAdapter(this));

        // Add order sets the left toolbar's left-to-right order: Start, Stop, Screenshot, Refresh,
        // Full Screen, Virtual Media, Soft Keyboard, with separators between the groups.
        jToolBar.add(jStartButton);
        jToolBar.add(jStopButton);
        jToolBar.addSeparator();
        jToolBar.add(jScreenShotButton);

        jToolBar.addSeparator();
        jToolBar.add(jRefreshButton);

        // The right toolbar shows the text set by setWndLabel, followed by the Menu button.
        jMenuToolBar.add(jfpsLabel);
        jMenuToolBar.addSeparator();
        jMenuToolBar.add(jMenuButton);

        jToolBar.addSeparator();
        jToolBar.add(jFullScreenButton);

        jToolBar.add(jVirtualMediaButton);
        jToolBar.add(jSoftKeyboardButton);

        // jPanel1 takes the NORTH slot, which leaves CENTER for the view and PAGE_END for the
        // status bar.
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jToolBar, BorderLayout.WEST);
        jPanel1.add(jMenuToolBar, BorderLayout.EAST);
    }

    /**
     * Help to get the focus for the window, so that the
     * keyboard/mouse strokes are directed to the rendering component.
     */
    public void getWindowFocus() {
        // requestFocusInWindow refuses non-focusable components, so focusability is forced first;
        // clearing the global owner drops focus from whatever held it before.
        app.getRCView().setFocusable(true);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        (app.getRCView()).requestFocusInWindow();
    }

    /**
     * Set UI status with respect to connected with server.
     */
    public void setConnectedUIStatus() {
        // Start is the only managed button disabled while connected. None of the three status
        // methods touches the Virtual Media button, so its enabled state is left as it was.
        jStartButton.setEnabled(false);
        jStopButton.setEnabled(true);
        jFullScreenButton.setEnabled(true);
        jScreenShotButton.setEnabled(true);
        jRefreshButton.setEnabled(true);
        jMenuButton.setEnabled(true);
        jSoftKeyboardButton.setEnabled(true);
    }

    /**
     * Set UI status with respect to disconnected from server.
     */
    public void setDisconnectedUIStatus() {
        jStartButton.setEnabled(true);
        jStopButton.setEnabled(false);
        jFullScreenButton.setEnabled(false);
        jScreenShotButton.setEnabled(false);
        jRefreshButton.setEnabled(false);
        jMenuButton.setEnabled(false);
        jSoftKeyboardButton.setEnabled(false);
    }

    /**
     * Unlike the other two methods, this one leaves no managed button enabled, Start and Stop
     * included.
     */
    public void setAllDisableUIStatus() {
        jStartButton.setEnabled(false);
        jStopButton.setEnabled(false);
        jFullScreenButton.setEnabled(false);
        jScreenShotButton.setEnabled(false);
        jRefreshButton.setEnabled(false);
        jMenuButton.setEnabled(false);
        jSoftKeyboardButton.setEnabled(false);
    }


    /**
     * Construct the view component.
     */
    public void attachView() {
        // A new scroll pane is made on each call; a unit increment of 10 makes one arrow click
        // scroll 10 pixels, and removing both borders lets the view fill the area.
        m_viewSP = new JScrollPane(app.getRCView());
        m_viewSP.getHorizontalScrollBar().setUnitIncrement(10);
        m_viewSP.getVerticalScrollBar().setUnitIncrement(10);
        m_viewSP.setViewportBorder(null);
        m_viewSP.setBorder(null);
        this.add(m_viewSP, BorderLayout.CENTER);
        // validate lays out the newly added child; without it the pane would not appear until a
        // later layout pass.
        validate();
    }

    public void detachView() {
        // Guards the case where attachView has never run.
        if (m_viewSP != null) {
            this.remove(m_viewSP);
        }
        validate();
    }

    /**
     * Button shown in the center during full screen; helpShowFullScreenModeMessage disables it, so
     * it only displays its text.
     */
    JButton label = new JButton("Full screen mode");
    /**
     * These fields are declared below jbInit but, like all field initializers, are created before
     * the constructor body runs.
     */
    JLabel jfpsLabel = new JLabel();
    JButton jSoftKeyboardButton = new JButton();

    /**
     * Show a message that we are in fullscreen
     */
    public void showFullScreenModeMessage() {
        // The work is queued on the event thread, and the 500 ms wait happens inside that queued
        // task before the label is added; an interrupt only ends the wait early.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                helpShowFullScreenModeMessage();
            }
        });
    }

    /**
     * actual load in the full screen message
     */
    public void helpShowFullScreenModeMessage() {
        // The label is added to CENTER, the same slot attachView uses for the view's scroll pane.
        label.setEnabled(false);
        this.add(label, BorderLayout.CENTER);
        validate();
        label.repaint();
    }

    /**
     * Remove the full screen message
     */
    public void hideFullScreenModeMessage() {
        // invalidate only marks the layout stale; the freed space is recomputed on the next
        // validate.
        this.remove(label);
        invalidate();
    }


    /**
     * Panel UI construction
     */
    private void constructUserIf() {
        m_fsMenu = new FSMenu(app);
        m_popupMenu = m_fsMenu.getPopupMenu();
        // The popup opens on mouse press rather than through an action listener.
        jMenuButton.addMouseListener(new PopupListener());
        m_status = new JVStatusBar();
        add(m_status.getStatusBar(), BorderLayout.PAGE_END);
        // The initial status text joins two localized strings with a trailing ellipsis.
        m_status.setStatus(LocaleStrings.GetString("A_1_GLOBAL") +
                LocaleStrings.GetString("Z_1_MISC") + "... ");
    }

    /**
     * Initialize the popup listener for the Menu Button
     */
    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            // The enabled check keeps the Menu button from opening the popup after
            // setDisconnectedUIStatus or setAllDisableUIStatus has disabled it.
            if (((JComponent) e.getSource()).isEnabled()) {

                Debug.out.println("Popup event");
                // The popup is placed at the press point, in the button's own coordinates.
                m_popupMenu.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    }

    /**
     * Expose the menu to the parent app
     */
    public JVMenu getMenu() {
        // Returns the FSMenu built in constructUserIf, typed as its JVMenu base.
        return m_fsMenu;
    }

    /**
     * Implementation for setStatus method
     */
    public void setStatus(String msg) {
        // m_status is set in constructUserIf; if the constructor failed before that point, this
        // call throws NullPointerException.
        m_status.setStatus(msg);
    }

    /**
     * Impl of resetStatus
     */
    public void resetStatus() {
        m_status.resetStatus();
    }

    /**
     * Impl of exitApp
     */
    public void exitApp() {
    }

    /**
     * Impl of setWndLabel
     */
    public void setWndLabel(String label) {
        // The text appears on the right toolbar, just before the Menu button.
        jfpsLabel.setText(label);
    }

    /**
     * Action handler for the Start button
     */
    public void jStartButton_actionPerformed(ActionEvent e) {
        // Each handler below only forwards to the matching JViewerApp method; the ActionEvent is
        // not used.
        app.OnVideoStartRedirection();
    }

    /**
     * Action handler for the Pause button
     */
    public void jPauseButton_actionPerformed(ActionEvent e) {
        app.OnVideoPause();
    }

    /**
     * Action handler for the Stop button
     */
    public void jStopButton_actionPerformed(ActionEvent e) {
        app.OnVideoStopRedirection();
    }

    /**
     * Action handler for the Full screen button
     */
    public void jFullScreenButton_actionPerformed(ActionEvent e) {
        // This always passes true, so the button can only request full screen.
        app.OnVideoFullScreen(true);
    }

    /**
     * Action handler for the ScreenShot button
     */
    public void jScreenShotButton_actionPerformed(ActionEvent e) {
        app.OnVideoCapture();
    }

    /**
     * Action handler for the Refresh button
     */
    public void jRefreshButton_actionPerformed(ActionEvent e) {
        app.OnVideoRefresh();
    }

    /**
     * Action handler for the vMedia button
     */
    public void jVirtualMediaButton_actionPerformed(ActionEvent e) {
        app.OnvMedia();
    }

    /**
     * Action handler for the soft keyboard button
     */
    public void jSoftKeyboardButton_actionPerformed(ActionEvent e) {
        app.OnSoftKeyboard();
    }
}
