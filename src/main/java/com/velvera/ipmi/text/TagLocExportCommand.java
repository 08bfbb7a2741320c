/*
 * Writes the current tag to a file named by the first argument, or to the device IP plus .loc when
 * none is given. Nothing is written when the device has no tag.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.loc.TagLocSDR;

import java.io.IOException;

/**
 * This command is used to export the Tag to file
 */
public class TagLocExportCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();
        TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
        if (tagLocSDR == null) {
            MOut.G(this).println("No Tag info");
        } else {
            String filename;
            if (parameters == null || parameters.length < 1) {
                filename = config.getIp() + ".loc";
            } else {
                filename = parameters[0];
            }
            try {
                tagLocSDR.tagLoc.toFile(filename);
                MOut.G(this).print("\"" + filename + "\" file exported");
                // Status 0 is set only after the file write returns without an IOException.
                statusCode = 0;
            } catch (IOException ex) {
                MOut.G(this).print("save \"" + filename + "\" file failed");
            }
        }
    }
}
