/*
 * Prints the SEL time string returned by the Node Manager command object after a label.
 */
package com.velvera.ipmi.text;

public class NM20SELTimeCommand extends NM20AbstractCommand{

	@Override
	public void runNM20Command() throws Exception 
	{
		String selTime = ipmiNM20Command.getSELTime();
		MOut.G(this).println("SEL Time = "+selTime);
	}

}
