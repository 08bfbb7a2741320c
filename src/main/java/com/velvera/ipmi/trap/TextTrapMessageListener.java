/*
 * Prints each trap's multi-line summary from toString to standard output.
 */
package com.velvera.ipmi.trap;

public class TextTrapMessageListener implements TrapReceiverListener {


	public void action(Trap man) {
		System.out.println(man.toString());
	}

}
