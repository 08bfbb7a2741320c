/*
 * Shows or sets the fan mode of one chassis power supply, whose index (1 to 4) is the second
 * pre-parameter. preValidate checks the index and turns the optional first parameter into fanMode.
 * runCommand then uses fanMode: -1 reads and prints the mode, and 0 to 4 writes it. runCommand
 * stops on a slave chassis manager or an absent supply before it sends anything.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

import java.util.Arrays;
import java.util.List;

/**
 * ps &lt;n&gt; fan [auto|1|2|3|4]: shows the fan setting of a power supply, or sets it to automatic
 * or to a speed level.
 */
public class PowerSupplyFanCommand extends SuperBladeCommand {
    /** By fan mode: 0 automatic, 1 to 4 a speed level. */
    private static final List<String> MODES = Arrays.asList("auto", "1", "2", "3", "4");
    /** -1 shows the setting. */
    private byte fanMode;

    @Override
    public boolean preValidate() {
        // Byte.parseByte throws NumberFormatException on a non-number or on a value outside
        // -128..127, so such a word never reaches the range check.
        byte powerIndex = Byte.parseByte((String) preParameters.get(1));
        if (powerIndex < 1 || powerIndex > 4) {
            MOut.G(this).println("Power Supply Index out of range");
            return false;
        }
        fanMode = -1;
        if (parameters != null) {
            // indexOf gives the position in MODES, so "AUTO" becomes 0 and "3" becomes 3; an
            // unknown word gives -1.
            fanMode = (byte) MODES.indexOf(parameters[0].toLowerCase());
            if (fanMode < 0) {
                MOut.G(this).println("Available command: auto,1,2,3,4");
                return false;
            }
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        byte powerSupplyIndex = Byte.parseByte((String) preParameters.get(1));
        if (!isPowerSupplyPresent(powerSupplyIndex)) {
            MOut.G(this).println("Power Supply " + powerSupplyIndex + " is not presented");
            statusCode = 151;
            return;
        }
        // A fanMode of 0 (auto) also takes the set path; only -1 reads.
        if (fanMode >= 0) {
            boolean result = ipmiCMMOEMCommand.setPowerSupplyFanMode(powerSupplyIndex, fanMode);
            MOut.G(this).println(result ? "Done" : "Failed");
            statusCode = result ? 0 : 149;
            return;
        }
        try {
            byte mode = ipmiCMMOEMCommand.getPowerSupplyFanMode(powerSupplyIndex);
            // A read mode of 0 prints auto, and any other value prints as a level; for example, 2
            // gives "Fan speed: level 2".
            MOut.G(this).println(mode == 0 ? "Fan speed: auto" : "Fan speed: level " + mode);
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 149;
        }
    }
}
