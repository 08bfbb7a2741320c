package com.fennolio.kvm.jviewer.gui;

/**
 * What holds the viewer's view: the window frame, the full-screen frame or the panel.
 */
public interface JViewerContainer {
    /**
     * In the frames this may ask the user first and return without exiting.
     */
    public void exitApp();

    public JVMenu getMenu();

    public void setStatus(String msg);

    public void resetStatus();

    public void setWndLabel(String label);
}
