/*
 * Sends an auto-discharge setting with a day count to one of four BBP modules through an IPMI
 * I2C/PMBus command. preValidate must run first, because it parses the module and day into the
 * fields that runCommand reads. runCommand borrows the CMM command's IPMI interface, maps the
 * module to its FRU slave address, detects the bus and sends the setting. Any exception is printed
 * rather than rethrown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

public class BBPAutoDischargeCommand extends SuperBladeCommand {
    int index;
    int day;

    @Override
    public boolean preValidate() {
        // index is reset to -1 at the start, so a failed validation never leaves a value from an
        // earlier call in place.
        index = -1;

        // Exactly two parameters are required: a null array, one parameter or three all fail here.
        if (this.parameters == null || this.parameters.length != 2) {
            MOut.G(this).println("<module> and <day> required");
            return false;
        }

        try {
            index = Integer.parseInt(this.parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("Invalid Module");
            return false;
        }

        if (index > 4 || index < 1) {
            MOut.G(this).println("Module out of range");
            return false;
        }

        try {
            day = Integer.parseInt(this.parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("Invalid day");
            return false;
        }

        // The accepted day range is 1 to 63 inclusive, so the later byte cast keeps the value
        // unchanged.
        if (day > 63 || day < 1) {
            MOut.G(this).println("day out of range");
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
        // Module numbers are 1-based, so module 1 reads slaveAddrsFRUBBP[0] and module 4 reads
        // [3].
        byte slaveAddr = (byte) ipmiI2CPMBusCommand.slaveAddrsFRUBBP[index - 1];

        try {
            // The bus is detected and the slave address set before the discharge setting is sent.
            // Any failure in these three calls skips "Done" and prints the exception message
            // instead.
            ipmiI2CPMBusCommand.detectBusID();
            ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(slaveAddr);
            ipmiI2CPMBusCommand.setAutoDischargeCommand((byte) day);
            MOut.G(this).print("Done");
        } catch (Exception e) {
            MOut.G(this).println(e.getMessage());
        }
    }
}
