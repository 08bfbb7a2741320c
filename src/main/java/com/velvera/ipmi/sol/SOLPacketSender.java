/*
 * Runs a thread that keeps pulling the next batch of at most 40 bytes from a shared Storage and
 * hands it to the session controller's dropKey, passing itself as the sender; stopSend ends the
 * loop.
 */
package com.velvera.ipmi.sol;

import com.velvera.ipmi.SOLSessionController;

public class SOLPacketSender extends Thread {
  public Storage storage ;
  public SOLSessionController solSessionController;
  boolean run = true ;
  byte [] bytes;
  public SOLPacketSender(Storage storage , SOLSessionController solSessionController) {
    this.storage = storage;
    this.solSessionController = solSessionController;  
  }

  public void run() { 
    while(run) {
      // Blocks inside Storage until bytes are queued and fetching is enabled there.
      bytes = storage.get();
      printBytes(bytes);
      KeyStrokes(bytes) ;      
    }  
  }

  public void printBytes(byte [] b)
  {
  }

  /**
   * Only clears the loop flag, which is checked between fetches, so a thread blocked in
   * storage.get() keeps waiting until another batch is handed out.
   */
  public void stopSend() {
    run = false ;
  }

  private void KeyStrokes(byte [] keys) {
    solSessionController.dropKey(keys ,this ) ;
  }

  private void KeyStroke(byte key) {
    solSessionController.dropKey(key,this) ;
  }
  
  public void disconnect(){
  
  }

}
