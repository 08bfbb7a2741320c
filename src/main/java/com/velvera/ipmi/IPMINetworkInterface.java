/*
 * Base for network IPMI interfaces that both publish and receive Observable updates, adding listen
 * and proxy control.
 */
package com.velvera.ipmi;

import java.util.Observable;
import java.util.Observer;

public abstract class IPMINetworkInterface extends Observable implements IPMIInterface, Observer {

    public abstract void startListen();
   
    public abstract void stopProxy();
   
    public abstract void stopListen();

}
