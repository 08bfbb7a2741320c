/*
 * Sets the motherboard type byte of the tag from one numeric argument and then shows the tag. With
 * no argument, it lists the known MB type names with their IDs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.loc.TagLoc;

/**
 * This command is used to set mother board type of the Tag
 */
public class TagLocMBTypeCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("MB type ID required");
            MOut.G(this).println("MB Type IDs:");
            for (int i = 0; i < TagLoc.MB_TYPE.length; i++) {
                // Lists IDs in array order, so each printed number is the index to pass back as
                // the argument.
                MOut.G(this).printf("%2d :%s\n", i, TagLoc.MB_TYPE[i]);
            }
        } else {

            int mbType;
            try {
                mbType = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // Only 0 to 255 is accepted; the cast then keeps the low eight bits, so 255 is stored
            // as (byte) -1.
            if (mbType < 0 || mbType > 255) {
                MOut.G(this).print("MB type ID out of range");
                return;
            }
            ipmiOEMLocCommand.setTagLocMBType((byte) mbType);
            showTagInfo();
        }
    }
}
