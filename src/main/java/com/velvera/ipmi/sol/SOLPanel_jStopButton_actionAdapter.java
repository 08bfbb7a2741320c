/*
 * Forwards each action event it receives to jStopButton_actionPerformed on the SOLPanel given to
 * its constructor.
 */
package com.velvera.ipmi.sol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SOLPanel_jStopButton_actionAdapter implements ActionListener {
  private SOLPanel adaptee;
  SOLPanel_jStopButton_actionAdapter(SOLPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jStopButton_actionPerformed(e);
  }
}
