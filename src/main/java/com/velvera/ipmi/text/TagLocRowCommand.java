/*
 * Sets the row ID of the tag from one numeric argument and then shows the updated tag.
 */
package com.velvera.ipmi.text;

/**
 * This command is used to set row number information to the Tag
 */
public class TagLocRowCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("Row ID required");
        } else {

            int row;
            try {
                row = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // Only 0 to 65535 is accepted; a negative value such as -5 parses but is rejected
            // here.
            if (row < 0 || row > 65535) {
                MOut.G(this).print("Row ID out of range");
                return;
            }
            ipmiOEMLocCommand.setTagLocRow(row);
            showTagInfo();
        }
    }
}
