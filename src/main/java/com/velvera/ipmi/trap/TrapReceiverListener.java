/*
 * Callback that receives one Trap object on each action call.
 */
package com.velvera.ipmi.trap;

public interface TrapReceiverListener {

	public void action(Trap man);

}
