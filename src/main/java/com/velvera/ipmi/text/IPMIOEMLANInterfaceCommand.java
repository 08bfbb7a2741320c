/*
 * Shows or selects the LAN interface mode through IPMIAMIOEMCommand. preValidate turns the first
 * argument into lanType. runCommand then reads the current mode and either writes the chosen mode
 * or prints the current one with the list of valid settings. A device that cannot report its mode
 * gets status 153, and no write is attempted.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIAMIOEMCommand;

public class IPMIOEMLANInterfaceCommand extends SuperBladeCommand {

    public final static byte DEDICATED = (byte) 0;
    public final static byte SHARE = (byte) 1;
    public final static byte FAILOVER = (byte) 2;
    /**
     * -1 matches none of the three mode constants, so it reaches the default branch, which prints
     * instead of writing.
     */
    public byte lanType = -1;
    public byte currentLANType;

    public boolean preValidate() {
        // Reset on each call so that a choice left from an earlier validation is not reused.
        lanType = -1;
        if (parameters != null) {
            if (parameters[0].equalsIgnoreCase("0")) {
                lanType = IPMIOEMLANInterfaceCommand.DEDICATED;
            } else if (parameters[0].equalsIgnoreCase("1")) {
                lanType = IPMIOEMLANInterfaceCommand.SHARE;
            } else if (parameters[0].equalsIgnoreCase("2")) {
                lanType = IPMIOEMLANInterfaceCommand.FAILOVER;
            }
        }
        // Validation never fails here; an unknown or missing argument only means the current mode
        // is printed.
        return true;
    }

    public void runCommand() throws Exception {
        IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

        try {
            // Read before the switch even when a new mode is requested, so this query also serves
            // as the support check.
            currentLANType = ipmiAMIOEMCommand.getLANMode();
        } catch (Exception ex) {
            MOut.G(this).println("Not a supported device");
            statusCode = 153;
            return;
        }

        //If the parameter is set choose lan type, execute the correct flow.
        //If invalid parameter, print current LAN type.
        switch (lanType) {
            // Each constant equals the byte sent to setLANMode; for example, argument "2" maps to
            // FAILOVER and sends 2. "done" is printed once the call returns.
            case (IPMIOEMLANInterfaceCommand.DEDICATED):
                ipmiAMIOEMCommand.setLANMode((byte) 0);
                MOut.G(this).println("done");
                break;
            case (IPMIOEMLANInterfaceCommand.SHARE):
                ipmiAMIOEMCommand.setLANMode((byte) 1);
                MOut.G(this).println("done");
                break;
            case (IPMIOEMLANInterfaceCommand.FAILOVER):
                ipmiAMIOEMCommand.setLANMode((byte) 2);
                MOut.G(this).println("done");
                break;
            default:
                //If parameter is empty or invalid string
                printLANType(currentLANType);
        }
    }

    /**
     * A mode outside 0 to 2 prints no current-interface line, only the list of settings.
     */
    private void printLANType(byte type) {
        switch (type) {
            case (IPMIOEMLANInterfaceCommand.DEDICATED):
                MOut.G(this).println("Current LAN interface is [ Dedicated LAN ]");
                break;
            case (IPMIOEMLANInterfaceCommand.SHARE):
                MOut.G(this).println("Current LAN interface is [ On Board LAN1 ]");
                break;
            case (IPMIOEMLANInterfaceCommand.FAILOVER):
                MOut.G(this).println("Current LAN interface is [ Failover ]");
                break;
        }
        MOut.G(this).println("\nParameter for setting:");
        MOut.G(this).println("0:Dedicated");
        MOut.G(this).println("1:On Board LAN1");
        MOut.G(this).println("2:Failover");
        
    }
}
