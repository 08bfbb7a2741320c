package com.velvera.ipmi.text;

/**
 * This command is used to set OEM string to the Tag
 */
public class TagLocOEMStringCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {

        createIPMIOEMLocCommandObject();

        // The string is passed on as given, with no length check here.
        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("OEM String required");
        } else {

            ipmiOEMLocCommand.setTagLocOEMString(parameters[0]);
            showTagInfo();
        }
    }
}
