/*
 * Base for the burst power commands: a subclass preValidate sets type and bladeIndexes, and
 * runCommand sends both in one burstPowerControl call on a master CMM. It then maps the returned
 * status byte to a message and a statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;

import java.util.ArrayList;

public class BladeBurstAbstractCommand extends SuperBladeCommand {

    byte type;
    byte [] bladeIndexes;

    /**
     * Keeps each parameter that parses as a byte from 1 to the blade count, in input order and
     * with repeats, and drops the rest silently. With 10 blades, parameters 2 x 99 2 give {2, 2}.
     * Returns false if none remain, leaving bladeIndexes unchanged.
     */
    public boolean getBladeIndexes() {
        int maxBlade = getBladeMaxSize();
        ArrayList<Byte> list = new ArrayList<Byte>();

        for (int i = 0; i < parameters.length; i++) {
            try {
                byte e = Byte.parseByte(parameters[i]);
                if (e > 0 &&
                        e <= maxBlade) {
                    list.add(e);
                }
            } catch (NumberFormatException e) {}
        }

        if (list.size() == 0) {
            return false;
        } else {
            bladeIndexes = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bladeIndexes[i] = list.get(i);
            }

            return true;
        }
    }

    @Override
    public void runCommand() throws Exception {

        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        byte burstStatus;
        try {
            // Status 0 sets 0; status 1 reports not enough power and any other value is shown in
            // hex, both setting 149. An IPMIException sets 153.
            burstStatus = ipmiCMMOEMCommand.burstPowerControl(type, bladeIndexes);
            if (burstStatus == 0) {
                MOut.G(this).println("Done");
                statusCode = 0;
            } else if (burstStatus == 1) {
                MOut.G(this).println("No enough power");
                statusCode = 149;
            } else {
                MOut.G(this).println("Unknown error (" + ByteUtility.byteToHex(burstStatus) + "h)");
                statusCode = 149;
            }
        } catch (IPMIException e) {
                MOut.G(this).println("Not a supported command");
                statusCode = 153;
        }
    }
}
