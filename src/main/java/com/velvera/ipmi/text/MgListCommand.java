/*
 * Prints which host group is current and then the formatted host table.
 */
package com.velvera.ipmi.text;

public class MgListCommand extends SuperBladeCommand{

	@Override
	public void runCommand() throws Exception {
		this.list();
	}

	public void list(){
		String tag = "";
		
		// Groups are recognised by object identity, not content; any other buffer is labelled with
		// the file it came from.
		if (HostCenter.getInstance().getCurrHostBuffer() == 
			HostCenter.getInstance().getDefaultHostBuffer()){
			tag = "Default Group";
		}
		else if (HostCenter.getInstance().getCurrHostBuffer() == 
			HostCenter.getInstance().getFoundHostBuffer()){
			tag = "Found Group";
		}
		else{
			tag = "File :"+HostCenter.getInstance().getCurrHostBuffer().filename;
		}
		
		
		MOut.G(this).println("Current managed system(s): ("+tag+") ");
		MOut.G(this).println("");
		MOut.G(this).println(HostCenter.getInstance().toFormatedStringWithTagLoc());
	}
}
