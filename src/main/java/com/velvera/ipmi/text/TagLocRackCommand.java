/*
 * Sets the rack ID of the tag from one numeric argument and then shows the tag.
 */
package com.velvera.ipmi.text;

/**
 * This command is used to set rack ID to the Tag
 */
public class TagLocRackCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            // Without an argument this shows the current tag instead of asking for a rack ID.
            showTagInfo();
        } else {
            int rack;
            try {
                rack = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // The range is unsigned 16-bit, 0 to 65535, and the value is passed on as an int.
            if (rack < 0 || rack > 65535) {
                MOut.G(this).print("Rack ID out of range");
                return;
            }
            ipmiOEMLocCommand.setTagLocRack(rack);
            showTagInfo();
        }
    }
}
