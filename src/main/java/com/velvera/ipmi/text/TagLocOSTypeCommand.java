/*
 * Sets the OS type byte of the tag from one numeric argument and then shows the tag. With no
 * argument, it lists the known OS type names with their IDs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.loc.TagLoc;

/**
 * This command is used to set OS type to the Tag
 */
public class TagLocOSTypeCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("OS type ID required");
            MOut.G(this).println("OS Type IDs:");
            for (int i = 0; i < TagLoc.OS_TYPE.length; i++) {
                // %2d right-aligns one- and two-digit IDs so the names line up in a column.
                MOut.G(this).printf("%2d :%s\n", i, TagLoc.OS_TYPE[i]);
            }
        } else {

            int osType;
            try {
                osType = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // Only 0 to 255 is accepted; for example, -1 or 256 prints the range message and
            // writes nothing.
            if (osType < 0 || osType > 255) {
                MOut.G(this).print("OS type ID out of range");
                return;
            }
            ipmiOEMLocCommand.setTagLocOSType((byte) osType);
            showTagInfo();
        }
    }
}
