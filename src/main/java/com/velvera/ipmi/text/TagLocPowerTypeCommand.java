/*
 * Sets the power supply type byte of the tag from one numeric argument and then shows the tag.
 * With no argument, it lists the known power type names with their IDs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.loc.TagLoc;

/**
 * This command is used to set power type to the Tag
 */
public class TagLocPowerTypeCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("Power Supply type ID required");
            MOut.G(this).println("Power Supply type IDs:");
            for (int i = 0; i < TagLoc.POWER_TYPE.length; i++) {
                MOut.G(this).printf("%2d :%s\n", i, TagLoc.POWER_TYPE[i]);
            }
        } else {

            int powerType;
            try {
                // Text such as abc raises NumberFormatException, whose message is printed before
                // returning.
                powerType = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            if (powerType < 0 || powerType > 255) {
                MOut.G(this).print("Power type ID out of range");
                return;
            }
            // The checked 0 to 255 value is narrowed to a byte, so 128 is passed as (byte) -128.
            ipmiOEMLocCommand.setTagLocPowerType((byte) powerType);
            showTagInfo();
        }
    }
}
