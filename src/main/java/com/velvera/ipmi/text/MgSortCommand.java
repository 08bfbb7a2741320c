/*
 * Sets the global sort key and direction used by IPMIInterfaceConfig, sorts the managed host list
 * and prints it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

public class MgSortCommand extends SuperBladeCommand {
	public void usage() {
		MOut.G(this).println("Usage: mg sort <IP|BOARD|LOC|BMC> [desc]");
		MOut.G(this).println("Options: ");
		MOut.G(this).println("        IP:    sort by IP address");
		MOut.G(this).println("        BOARD: sort by MB name");
		MOut.G(this).println("        BMC:   sort by BMC type");
		MOut.G(this).println("        LOC:   sort by Location Tag");
		MOut.G(this).println("        desc:  sort as descending. Default is ascending");

	}

	@Override
	public void runCommand() throws Exception {
		if (parameters == null || parameters.length < 1) {
			usage();
			this.statusCode = 147;
			return;
		}
		// Keys match case-insensitively; an unrecognised key leaves the previous sortType in
		// place, and the sort still runs with it.
		if (parameters[0].toUpperCase().equals("IP")) {
			IPMIInterfaceConfig.sortType = IPMIInterfaceConfig.SORT_TYPE.IP;
		} else if (parameters[0].toUpperCase().equals("BOARD")) {
			IPMIInterfaceConfig.sortType = IPMIInterfaceConfig.SORT_TYPE.BOARD;
		} else if (parameters[0].toUpperCase().equals("LOC")) {
			IPMIInterfaceConfig.sortType = IPMIInterfaceConfig.SORT_TYPE.LOC;
		} else if (parameters[0].toUpperCase().equals("BMC")) {
			IPMIInterfaceConfig.sortType = IPMIInterfaceConfig.SORT_TYPE.BMC;
		}

		// Only a second parameter of desc, in any case, gives descending order; anything else, or
		// no second parameter, resets to ascending.
		if (parameters.length >= 2
				&& parameters[1].toUpperCase().equals("DESC")) {
			IPMIInterfaceConfig.isAscending = false;
		}
		else{
			IPMIInterfaceConfig.isAscending = true;
		}
		// The sort settings are static fields, so they also apply to later sorts until changed
		// again.
		HostCenter.getInstance().sort();
		this.list();
	}

	/**
	 * Labels the current group the same way as mg list, comparing buffers by reference, then
	 * prints the table.
	 */
	public void list(){
		String tag = "";
		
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
