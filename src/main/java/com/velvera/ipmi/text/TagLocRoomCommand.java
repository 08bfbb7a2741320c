/*
 * Sets the room ID of the tag from one numeric argument and then shows the updated tag.
 */
package com.velvera.ipmi.text;

/**
 * This command is used to set room ID to the Tag
 */
public class TagLocRoomCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {

        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("Room ID required");
        } else {

            int room;
            try {
                room = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // Only 0 to 65535 is accepted; for example, 65536 is rejected and the tag is left
            // unchanged.
            if (room < 0 || room > 65535) {
                MOut.G(this).print("Room ID out of range");
                return;
            }
            ipmiOEMLocCommand.setTagLocRoom(room);
            showTagInfo();
        }
    }
}
