/*
 * Toggles which fields the shared StatusPrompt singleton shows. runCommand takes exactly two
 * words, a field name and on or off, and calls the matching setter. The usage text is printed for
 * a wrong word count or for a value other than on or off.
 */
package com.velvera.ipmi.text;

public class PromptCommand extends SuperBladeCommand {

	public void printUsage() {
		MOut.G(this).println("Usage: prompt <type> <on|off>");
		MOut.G(this).println("  username <on|off> : show/hide username");
		MOut.G(this).println("  ip <on|off>       : show/hide IP address");
		MOut.G(this).println("  mb <on|off>       : show/hide Motherboard product Model");
		MOut.G(this).println("  acpi <on|off>     : show/hide ACPI status");
		MOut.G(this).println("  power <on|off>    : show/hide power watts");
		MOut.G(this).println("  fwver <on|off>    : show/hide BMC firmware ver");
		MOut.G(this).println("  time <on|off>     : show/hide Current time");
		MOut.G(this).println("  all <on|off>      : show/hide all information");
		MOut.G(this).println("  * The change will be stored to config file");
	}
	
	@Override
	public void runCommand() throws Exception {
		// A wrong argument count prints usage but still reports status 0.
		if (parameters == null || parameters.length != 2) {
			printUsage();
			this.statusCode = 0;
			return;
		}
		
		String option = parameters[0];
		String value = parameters[1];
		// Names and values match case-insensitively, so USERNAME ON works. Each option is tested
		// by its own if; since the names are distinct, at most one block runs, and a name matching
		// none of them changes nothing and prints nothing.
		if (option.equalsIgnoreCase("username")) {
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_username(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_username(false);
			} else {
				// A bad value prints usage but leaves statusCode as it was.
				printUsage();
			}
		}
		if (option.equalsIgnoreCase("ip")) {
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_ip(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_ip(false);
			} else {
				printUsage() ;
			}
		}
		if (option.equalsIgnoreCase("mb")) {
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_mbName(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_mbName(false);
			} else {
				printUsage() ;
			}
		}
		if (option.equalsIgnoreCase("acpi")){
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_ACPI(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_ACPI(false);
			} else {
				printUsage() ;
			}
		}
		if (option.equalsIgnoreCase("power")) {
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_powerW(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_powerW(false);
			} else {
				printUsage() ;
			}
		}
		
		if (option.equalsIgnoreCase("fwver")) {
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_fwVer(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_fwVer(false);
			} else {
				printUsage() ;
			}
		}

		if (option.equalsIgnoreCase("time")) {
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_time(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_time(false);
			} else {
				printUsage() ;
			}
		}
		// all goes to setFlag_All as one call rather than through the individual setters.
		if (option.equalsIgnoreCase("all")) {
			if (value.equalsIgnoreCase("on")) {
				StatusPrompt.getInstance().setFlag_All(true);
			} else if (value.equalsIgnoreCase("off")) {
				StatusPrompt.getInstance().setFlag_All(false);
			} else {
				printUsage() ;
			}
		}
	}
}
