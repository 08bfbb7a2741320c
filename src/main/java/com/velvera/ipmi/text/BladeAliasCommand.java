/*
 * Shows or sets the alias of one blade. preValidate checks the blade index from preParameters and
 * keeps the optional new name in a field. runCommand writes that name when there is one and then
 * reads the alias back and prints it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class BladeAliasCommand extends SuperBladeCommand {

	String name = null;
	@Override
	public boolean preValidate() {
		// Reset on every validation so a name from an earlier run on the same instance is not
		// written again.
		name = null;
		int maxBladeSize = getBladeMaxSize();
		
        byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
        if ( !(bladeIndex >= 1 && bladeIndex <= maxBladeSize) ) {
            MOut.G(this).println("blade Index out of range");
            return false;
        }
        if ( parameters != null) {
        	name = parameters[0];
        }
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		byte bladeIndex = Byte.parseByte((String) preParameters.get(1));
		// Names longer than 20 characters are refused before any IPMI call is made.
		if (name != null && name.length() > 20) {
			MOut.G(this).println("20 characters limited");
			return ;
		} 
		if (name != null) {
	        try {
	        	ipmiCMMOEMCommand.setBladeName(bladeIndex, name);
	        	MOut.G(this).println("Done");
	        	// Waits two seconds after the write before reading the name back; an interrupt
	        	// only cuts the wait short.
	        	try {Thread.sleep(2000);} catch (InterruptedException ex){}
	        } catch (IPMIException ex) {
	        	MOut.G(this).println(ex.getMessage());
	        	statusCode = 149;
	        	return;
	        }
		}
        try {
        	String bladename = ipmiCMMOEMCommand.getBladeName(bladeIndex);
        	MOut.G(this).println("Blade " + bladeIndex + " : " + bladename);
        } catch (IPMIException ex) {
        	MOut.G(this).println(ex.getMessage());
        	statusCode = 149;
        	return;
        }
        statusCode = 0;
	}

}
