/*
 * Loads tag fields from a file into the device's tag record and writes the record back. The file
 * name is the first argument, or the device IP plus .loc when none is given.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.loc.TagLocSDR;

import java.io.IOException;

/**
 * This command is used to import tag from file
 */
public class TagLocImportCommand extends TagLocAbstractCommand {

    @Override
    public void runCommand() throws Exception {
        createIPMIOEMLocCommandObject();
        TagLocSDR tagLocSDR = new TagLocSDR();

        String filename;
        if (parameters == null || parameters.length < 1) {
            filename = config.getIp() + ".loc";
        } else {
            filename = parameters[0];
        }
        try {
            // Gets a record to fill, which the force variant is expected to provide even when no
            // tag exists yet, then overwrites its fields from the file before updating the device.
            tagLocSDR = ipmiOEMLocCommand.forceGetTagLocSDR();
            tagLocSDR.tagLoc.fromFile(filename);
            ipmiOEMLocCommand.updateTagLocSDR(tagLocSDR);
            MOut.G(this).print("\"" + filename + "\" file imported");
            // Status 0 is set only after both the file read and the device update succeed; an
            // IOException prints a message and leaves the status unchanged.
            statusCode = 0;
        } catch (IOException ex) {
            MOut.G(this).print("save \"" + filename + "\" file failed");
        }
    }
}
