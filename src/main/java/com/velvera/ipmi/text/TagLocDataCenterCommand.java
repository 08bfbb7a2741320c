/*
 * Sets the data center ID of the tag from one numeric argument and then shows the updated tag.
 */
package com.velvera.ipmi.text;

/**
 * This command is used to set data center ID information in tag
 */
public class TagLocDataCenterCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("Data Center ID required");
        } else {
            int dataCenter;
            try {
                dataCenter = Integer.parseInt(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // Accepts only 0 to 65535, the unsigned 16-bit range; for example, 70000 is rejected
            // before anything is written. The value is passed on as an int.
            if (dataCenter < 0 || dataCenter > 65535) {
                MOut.G(this).print("Data Center ID out of range");
                return;
            }
            ipmiOEMLocCommand.setTagLocDataCenter(dataCenter);
            showTagInfo();
        }
    }
}
