/*
 * Prints BBP health readings, either for every BBP FRU slave address found on the bus or for one
 * bus and address pair given as two hex parameters. Both paths use a single IPMII2CPMBusCommand
 * bound to the CMM command's IPMI interface. The bus ID and slave address are set on it before
 * getAllBBP is called, and the header and rows are then printed together. Detection failures and
 * bad parameters print a message and set statusCode 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

public class BBPStatusCommand extends SuperBladeCommand {
    @Override
    public void runCommand() throws Exception {
        IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(null);
        ipmiI2CPMBusCommand.setIPMIInterface(
                this.ipmiCMMOEMCommand.getIPMIInterface());
        byte busID = 0;
        byte slaveAddr = 0;

        // Only a null parameter array selects auto-detection. An empty array goes to the else
        // branch and fails its length check.
        if (this.parameters == null) {
            ipmiI2CPMBusCommand.detectBusID();
            ipmiI2CPMBusCommand.detectSlaveAddressFRUBBP();

            // A bus ID of 0 is treated as detection having found no bus.
            if (ipmiI2CPMBusCommand.getBusID() == 0) {
                MOut.G(this).println("Cannot detect BusID");
                statusCode = 147;
                return;
            }

            if (ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP() == null) {
                MOut.G(this).println("Cannot detect BBP FRU slave address");
                statusCode = 147;
                return;
            }

            for (int i = 0;
                    i < ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP().length;
                    i++) {
                String moduleLabel = "";
                // A module number of 0 leaves the label empty. Otherwise, for example, module 2
                // adds "[Module 2]" after the hex address.
                int module = ipmiI2CPMBusCommand.getModuleByFRUBBP(
                                ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]);

                if (module != 0) {
                    moduleLabel = "[Module " + module + "]";
                }

                MOut.G(this).println(" [SlaveAddress = " + ByteUtility.byteToHex(
                                     ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]) +
                                     "h] " + moduleLabel);
                // Points the shared command at this detected address before reading its health, so
                // each health block follows the address line printed above it.
                ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(ipmiI2CPMBusCommand.getAvailableSlaveAddrsFRUBBP()[i]);

                IPMII2CPMBusCommand.BBPHealth bbpHealth = ipmiI2CPMBusCommand.getAllBBP();
                MOut.G(this).println(
                        bbpHealth.toFormatedHeader() + bbpHealth.toFormatedString());
            }
        } else {
            if (this.parameters.length < 2) {
                MOut.G(this).println(
                        "[<busId> <SlaveAddr>] both parameters required");
                statusCode = 147;
                return;
            }

            try {
                // Both values are parsed as hex and cast to byte, so "A0" gives 160, which is
                // stored as (byte) -96. Values above FF lose their high bits, and any third or
                // later parameter is ignored.
                busID = (byte) Integer.parseInt(this.parameters[0], 16);
                slaveAddr = (byte) Integer.parseInt(this.parameters[1], 16);
            } catch (NumberFormatException ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 147;
                return;
            }

            ipmiI2CPMBusCommand.setBusID(busID);
            ipmiI2CPMBusCommand.setSlaveAddrFRUBBP(slaveAddr);

            IPMII2CPMBusCommand.BBPHealth bbpHealth = ipmiI2CPMBusCommand.getAllBBP();
            MOut.G(this).println(
                    bbpHealth.toFormatedHeader() + bbpHealth.toFormatedString());
        }
    }
}
