/*
 * Sets the chassis type byte of the tag from one numeric argument and then shows the tag. With no
 * argument, it lists the known chassis type names with their IDs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.loc.TagLoc;

/**
 * This command is used to set chassis type to the Tag
 */
public class TagLocChassisTypeCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {

        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("Chassis type ID required");
            MOut.G(this).println("Chassis Type IDs:");
            for (int i = 0; i < TagLoc.CHASSIS_TYPE.length; i++) {
                // %2d pads single digits, so ID 3 prints as " 3 :" followed by its name.
                MOut.G(this).printf("%2d :%s\n", i, TagLoc.CHASSIS_TYPE[i]);
            }
        } else {

            int chassisType;
            try {
                chassisType = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                // A non-numeric argument prints the parser's message and returns without writing
                // anything.
                MOut.G(this).print(ex.getMessage());
                return;
            }
            if (chassisType < 0 || chassisType > 255) {
                MOut.G(this).print("Chassis type ID out of range");
                return;
            }

            // Values 0 to 255 fit in one unsigned byte; for example, 200 is cast to (byte) -56,
            // which keeps the bit pattern 0xC8.
            ipmiOEMLocCommand.setTagLocChassisType((byte) chassisType);
            showTagInfo();
        }
    }
}
