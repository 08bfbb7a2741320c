/*
 * Stacks a SoftKeyboardSetting row above a SoftKeyboard, and builds the setting row with a
 * reference to that same keyboard so its controls act on the one shown below it.
 */
package com.velvera.softkeyboard;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SoftKeyboardPanel extends JPanel {
    public SoftKeyboard softKeyboard;
    public SoftKeyboardSetting softKeyboardSetting;
    BorderLayout borderLayout1 = new BorderLayout();

    public SoftKeyboardPanel() {
        try {
            jbInit();
            myInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
    }

    private void myInit() throws Exception {
        softKeyboard = new SoftKeyboard();
        softKeyboardSetting = new SoftKeyboardSetting(softKeyboard);
        this.add(softKeyboard, BorderLayout.CENTER);
        this.add(softKeyboardSetting, BorderLayout.NORTH);
        // Width comes from the keyboard alone and height is the two summed: a keyboard preferring
        // 600 by 200 plus the setting's 75 gives 600 by 275.
        int w = softKeyboard.getPreferredSize().width;
		int h = softKeyboard.getPreferredSize().height + softKeyboardSetting.getPreferredSize().height;
        this.setPreferredSize(new Dimension(w, h));
    }

}
