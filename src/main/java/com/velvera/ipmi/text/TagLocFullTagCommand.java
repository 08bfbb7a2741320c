/*
 * Writes every tag field in one call from nine numeric arguments and prints done. With fewer than
 * nine arguments it prints the usage text instead; arguments past the ninth are ignored.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMLocCommand;

public class TagLocFullTagCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        // Built here before the argument check, then rebuilt below once every value has passed.
        ipmiOEMLocCommand = new IPMIOEMLocCommand(ipmiCMMOEMCommand.getIPMIInterface());

        if (parameters == null || parameters.length < 9) {
            MOut.G(this).println("fullTag <dc> <rm> <ro> <rk> <n1> <n2> <m> <c> <p>");
            MOut.G(this).println("dc: Data Center ID    (0 - 65535)");
            MOut.G(this).println("rm: room ID           (0 - 65535)");
            MOut.G(this).println("rw: row ID            (0 - 65535)");
            MOut.G(this).println("rk: rack ID           (0 - 65535)");
            MOut.G(this).println("n1: Number major ID   (0 - 255)");
            MOut.G(this).println("n2: Number minor ID   (0 - 255)");
            MOut.G(this).println("m: MB type ID         (0 - 255)");
            MOut.G(this).println("c: chassis type ID    (0 - 255)");
            MOut.G(this).println("p: Power Type         (0 - 255)");

            MOut.G(this).println("");
            MOut.G(this).println("");
            MOut.G(this).println("");
            MOut.G(this).println("* note: The tag will be stored at UserID=10");
        } else {

            int dataCenter;
            int room;
            int row;
            int rack;
            int majorNumber;
            int minorNumber;
            int mbType;
            int chassisType;
            int powerType;

            // All nine are parsed in one block, so the first non-numeric argument prints its
            // message and nothing is written.
            try {
                dataCenter = Integer.parseInt(parameters[0]);
                room = Integer.parseInt(parameters[1]);
                row = Integer.parseInt(parameters[2]);
                rack = Integer.parseInt(parameters[3]);
                majorNumber = Integer.parseInt(parameters[4]);
                minorNumber = Integer.parseInt(parameters[5]);
                mbType = Integer.parseInt(parameters[6]);
                chassisType = Integer.parseInt(parameters[7]);
                powerType = Integer.parseInt(parameters[8]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // Checked in argument order and only the first field out of range is reported; for
            // example, 1 2 3 4 5 6 7 8 300 passes the first eight checks and fails on power type.
            if (dataCenter < 0 || dataCenter > 65535) {
                MOut.G(this).print("Data Center ID out of range");
                return;
            } else if (room < 0 || room > 65535) {
                MOut.G(this).print("Room ID out of range");
                return;
            } else if (row < 0 || row > 65535) {
                MOut.G(this).print("Row ID out of range");
                return;
            } else if (rack < 0 || rack > 65535) {
                MOut.G(this).print("Rack ID out of range");
                return;
            } else if (majorNumber < 0 || majorNumber > 255) {
                MOut.G(this).print("Number Major ID out of range");
                return;
            } else if (minorNumber < 0 || minorNumber > 255) {
                MOut.G(this).print("Number Minor ID out of range");
                return;
            } else if (mbType < 0 || mbType > 255) {
                MOut.G(this).print("MB type ID out of range");
                return;
            } else if (chassisType < 0 || chassisType > 255) {
                MOut.G(this).print("Chassis type ID out of range");
                return;
            } else if (powerType < 0 || powerType > 255) {
                MOut.G(this).print("Power type ID out of range");
                return;
            }

            createIPMIOEMLocCommandObject();
            // The four location IDs stay ints in 0 to 65535, and the other five are narrowed to
            // bytes, so 255 becomes (byte) -1 with the same bit pattern.
            ipmiOEMLocCommand.setTagLoc(dataCenter, room, row, rack, (byte) majorNumber, (byte) minorNumber, (byte) mbType, (byte) chassisType, (byte) powerType);
            System.out.println("done");
        }
    }
}
