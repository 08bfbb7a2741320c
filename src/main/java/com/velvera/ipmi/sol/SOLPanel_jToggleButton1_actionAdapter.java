/*
 * Forwards each action event it receives to jToggleButton1_actionPerformed on the SOLPanel given
 * to its constructor.
 */
package com.velvera.ipmi.sol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SOLPanel_jToggleButton1_actionAdapter implements ActionListener {
  private SOLPanel adaptee;
  SOLPanel_jToggleButton1_actionAdapter(SOLPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jToggleButton1_actionPerformed(e);
  }
}
