/*
 * Queues bytes between producers and one consumer under the object's monitor. put and puts append
 * and wake a waiter; get waits for data and an open gate, returns up to 40 bytes, then closes the
 * gate. allowGet must be called again before the next batch can be taken.
 */
package com.velvera.ipmi.sol;

import java.util.ArrayList;

public class Storage
{
  private ArrayList bytes = new ArrayList();
  private boolean allowGet = true;
  int wordCount = 0;  
  /**
   * Drops every queued byte by swapping in a new list and reopens the gate.
   */
  public void reset()
  {
    bytes = new ArrayList();
    allowGet = true;
  }

  
  
  private void traceAllowGet()
  {
    Thread th = new Thread()
    {
        public void run()
        {
            while(true)
            {
                try{
                    while(true)
                    {
                        Thread.sleep(1000);
                     }
                    }
                catch(InterruptedException ex)
                {
                }
            }
        }
    };
    th.start();
  }
  
  // Blocks until data is queued and fetching is allowed, then hands out at most 40 bytes
  public synchronized byte[] get()
  {

    // A loop rather than an if, so a thread that wakes while the queue is still empty or the gate
    // is still closed goes back to waiting.
    while(bytes.size()==0|| (allowGet==false) )
    {
      try{wait();}catch(Exception e){};
    }
    int limit = 40;
    byte[] bs = null;
    // With 100 bytes queued, the first call copies and removes 40 and leaves 60 for later calls.
    if (bytes.size() > limit) {
      bs = new byte[40];
      limit = 40;
    }else{
      bs = new byte[bytes.size()];
      limit = bytes.size();
    } 
    for (int i = 0; i < limit; i++)
      bs[i] = ( (Byte) bytes.get(i)).byteValue();

    for (int i = 0; i < limit; i++){
     bytes.remove(0);
    }
    // Closes the gate after every batch, so each further get waits for an allowGet call even when
    // bytes remain.
    allowGet = false;   
    if (wordCount++> 10)
    {
      allowGet = false;
      if (wordCount> 10000) wordCount = 11;
    } 
    notify();
    return bs;
  }

  public synchronized void puts(byte[] b) {
    for (int i = 0; i < b.length; i++)
        bytes.add(new Byte(b[i]));
    notify();
  }

  public synchronized void put(byte b) {
    bytes.add(new Byte(b));
    notify();
  }

  /**
   * Reopens the gate and wakes a thread waiting in get.
   */
  public synchronized void allowGet() {
    allowGet = true ;
    notify();
  }

  public synchronized void disAllowGet() {
    allowGet = false ;
  }

  public synchronized boolean isAllowGet(){
    return allowGet ;
  }


}
