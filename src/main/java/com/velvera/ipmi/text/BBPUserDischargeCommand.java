/*
 * Starts a user-requested discharge on one of four BBP modules through an IPMI I2C/PMBus command.
 * preValidate parses the module number into index, and runCommand depends on that. runCommand uses
 * the CMM command's IPMI interface, maps the module to its FRU slave address, detects the bus and
 * sends the command. Any exception is printed rather than rethrown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

public class BBPUserDischargeCommand extends SuperBladeCommand {
    int index;

    @Override
    public boolean preValidate() {
        // index starts at -1, so a rejected call never keeps a module number from earlier.
        index = -1;

        if (this.parameters == null) {
            MOut.G(this).println("<module> required");
            return false;
        }

        try {
            // Only the first parameter is read, and any further ones are ignored.
            index = Integer.parseInt(this.parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("Invalid Module");
            return false;
        }

        if (index > 4 || index < 1) {
            MOut.G(this).println("Module out of range");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(
                this.ipmiCMMOEMCommand.getIPMIInterface());
        byte busID = 0;
        // The module number is 1-based, so module 3 picks slaveAddrsFRUBBP[2].
        byte slaveAddr = (byte) ipmiI2CPMBusCommand.slaveAddrsFRUBBP[index - 1];

        try {
            ipmiI2CPMBusCommand.detectBusID();
            ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(slaveAddr);
            ipmiI2CPMBusCommand.setUserDischargeCommand();
            MOut.G(this).print("Done");
        } catch (Exception e) {
            MOut.G(this).println(e.getMessage());
        }
    }
}
