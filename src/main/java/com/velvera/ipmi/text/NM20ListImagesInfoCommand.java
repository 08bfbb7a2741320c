/*
 * Reads the image inventory for indices 0, 1 and 2 in turn and prints each one under its own
 * heading.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM20ListImagesInfoCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
	
		IPMINM20Command.ImageInventory i;
		
		// No exception is caught here, so if a later index fails, the images already printed stay
		// on screen before the error propagates.
		i = ipmiNM20Command.getImageInventory((byte) 0);
		MOut.G(this).println("Recovery Image:");
		MOut.G(this).println(i.toString());
		
		i = ipmiNM20Command.getImageInventory((byte) 1);
		MOut.G(this).println("1st operational Image:");
		MOut.G(this).println(i.toString());
		
		i = ipmiNM20Command.getImageInventory((byte) 2);
		MOut.G(this).println("2nd operational Image:");
		MOut.G(this).println(i.toString());

	}
	
}
