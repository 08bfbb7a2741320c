/*
 * Forwards each action event it receives from the checkbox listener to
 * jutf8CheckBox_actionPerformed on the SOLPanel given to its constructor.
 */
package com.velvera.ipmi.sol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SOLPanel_jutf8CheckBox_actionAdapter implements ActionListener {
    private SOLPanel adaptee;
    SOLPanel_jutf8CheckBox_actionAdapter(SOLPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jutf8CheckBox_actionPerformed(e);
    }

}
