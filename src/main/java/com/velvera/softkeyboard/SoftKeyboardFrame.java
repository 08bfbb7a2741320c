/*
 * Top-level window that hosts one SoftKeyboardPanel, sizes itself to that panel through pack,
 * stays above other windows and cannot be resized; setKVMClient hands a client down to the panel's
 * keyboard.
 */
package com.velvera.softkeyboard;

import com.fennolio.kvm.jviewer.hid.KVMClient;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class SoftKeyboardFrame extends JFrame {
    String title = "Velvera Soft Keyboard";
    String version = "v1.0";
    BorderLayout borderLayout1 = new BorderLayout();
    SoftKeyboardPanel softKeyboardPanel;

    public SoftKeyboardFrame() {
        // jbInit must run before myInit so the BorderLayout is set when the panel goes into
        // CENTER; an exception in either is only printed, leaving a partly built frame.
        try {
            jbInit();
            myInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
    }

    private void myInit() {
        softKeyboardPanel = new SoftKeyboardPanel();
        this.getContentPane().add(softKeyboardPanel, BorderLayout.CENTER);
        this.getContentPane().setSize(softKeyboardPanel.getPreferredSize());
        this.pack();
        this.setTitle(title+" "+version);
        this.setResizable(false);
        this.setAlwaysOnTop(true);
    }

    /**
     * Works only once myInit has completed, since it reaches the keyboard through
     * softKeyboardPanel.
     */
    public void setKVMClient(KVMClient kvmClient) {
        softKeyboardPanel.softKeyboard.setKvmClient(kvmClient);
    }
}
