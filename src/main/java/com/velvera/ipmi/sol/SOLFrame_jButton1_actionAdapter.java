/*
 * Forwards each action event it receives to jButton1_actionPerformed on the SOLFrame given to its
 * constructor.
 */
package com.velvera.ipmi.sol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SOLFrame_jButton1_actionAdapter implements ActionListener {
  private SOLFrame adaptee;
  SOLFrame_jButton1_actionAdapter(SOLFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
