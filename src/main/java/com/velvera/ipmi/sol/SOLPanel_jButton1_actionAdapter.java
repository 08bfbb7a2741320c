/*
 * Forwards each action event it receives to jStartButton_actionPerformed on the SOLPanel given to
 * its constructor.
 */
package com.velvera.ipmi.sol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SOLPanel_jButton1_actionAdapter implements ActionListener {
  private SOLPanel adaptee;
  SOLPanel_jButton1_actionAdapter(SOLPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jStartButton_actionPerformed(e);
  }
}
