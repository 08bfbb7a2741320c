/*
 * Forwards each action event it receives to jOffButton_actionPerformed on the SOLPanel given to
 * its constructor.
 */
package com.velvera.ipmi.sol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SOLPanel_jOffButton_actionAdapter implements ActionListener {
  private SOLPanel adaptee;
  SOLPanel_jOffButton_actionAdapter(SOLPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jOffButton_actionPerformed(e);
  }
}
