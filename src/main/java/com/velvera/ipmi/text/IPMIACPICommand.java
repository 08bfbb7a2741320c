/*
 * Reads the ACPI power state through the CMM's IPMI interface and prints the system state value
 * with its description.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIGlobalCommand;

public class IPMIACPICommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
        ACPIInfo acpi = ipmiGlobalCommand.getACPI();
        MOut.G(this).println("ACPI Power Status: " + acpi.getSystemStateInfo() + " (" + acpi.getSystemStateDescription() + ")");
    }
}
