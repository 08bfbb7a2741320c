/*
 * Shows or sets the global raw-traffic debug level held in GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL.
 * runCommand takes exactly one argument, parses it and passes it to setLevel. setLevel accepts 0
 * to 3 and echoes the new level; anything else prints the usage text, which begins with the
 * current level.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;

public class DebugCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		// No argument, or more than one, only prints usage with the current level, and the status
		// stays 0.
		if (parameters == null || parameters.length != 1) {
			printUsage() ;
			statusCode = 0 ;
			return ;
		}
		
		int level = 0 ;
		try {
			level = Integer.parseInt(parameters[0]) ;
		} catch (NumberFormatException e) { 
		    printUsage() ;
		}
		setLevel(level) ;
		
		statusCode = 0 ;
		
	}
	public void printUsage() {
		MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
		MOut.G(this).println("Usage:") ;
		MOut.G(this).println("debug [0|1|2|3] : Display raw data between you and BMC") ;
		MOut.G(this).println("level 0 : No raw displayed") ;
		MOut.G(this).println("level 1 : Human read raw data.") ;
		MOut.G(this).println("          IPMI Reqeuest (NetFn, Cmd, Data ...)") ;
		MOut.G(this).println("          BMC  Response (Completion, Data ...)") ;
		MOut.G(this).println("level 2 : IPMI Message raw format") ;
		MOut.G(this).println("level 3 : IPMI Message raw format with detailed field list") ;
	}
	
	
	public void setLevel(int level) {
		new ConfigAccessor(".", "SMCIPMITool.properties") ;
				
		// Levels 0 to 3 each write the global and print their description. Other numbers, such as
		// 4 or -1, leave the level unchanged and print usage.
		switch (level) {
			case 0:
				GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level ;
				MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
				MOut.G(this).println("level 0 : No raw displayed") ;
				break ;
			case 1:
				GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level ;
				MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
				MOut.G(this).println("level 1 : Human read raw data.") ;
				MOut.G(this).println("          IPMI Reqeuest (NetFn, Cmd, Data ...)") ;
				MOut.G(this).println("          BMC  Response (Completion, Data ...)") ;
				break ;
			case 2:
				GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level ;
				MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
				MOut.G(this).println("level 2 : IPMI Message raw format") ;
				break ;
			case 3:
				GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = level ;
				MOut.G(this).println("debug level = " + GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL);
				MOut.G(this).println("level 3 : IPMI Message raw format with detailed field list") ;
				break ;
			default:
				printUsage() ;
				break ;
		}			
		
	}
}
