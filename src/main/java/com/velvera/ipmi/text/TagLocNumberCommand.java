/*
 * Sets the major and minor numbers of the tag and then shows it. At least the major number is
 * required.
 */
package com.velvera.ipmi.text;

/**
 * This command is used to set Major/Minor number to the Tag
 */
public class TagLocNumberCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {

        createIPMIOEMLocCommandObject();

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).println("Major or both Major/Minor number required");
        } else {

            // Minor stays 0 when only one argument is given; for example, an argument of 7 alone
            // writes major 7 and minor 0.
            int major = 0;
            int minor = 0;
            try {
                major = Integer.parseInt(parameters[0]);
                if (parameters.length > 1) {
                    minor = Integer.parseInt(parameters[1]);
                }
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                return;
            }
            // Major is checked first, so when both values are out of range only the major message
            // appears.
            if (major < 0 || major > 255) {
                MOut.G(this).print("Number major ID out of range");
                return;
            } else if (minor < 0 || minor > 255) {
                MOut.G(this).print("Number minor ID out of range");
                return;
            }

            // Both are narrowed to bytes after the 0 to 255 check, keeping their unsigned bit
            // patterns.
            ipmiOEMLocCommand.setTagLocNumber((byte) major, (byte) minor);
            showTagInfo();
        }
    }
}
