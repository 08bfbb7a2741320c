/*
 * Writes the found-host buffer to the file named by the first parameter. An empty buffer only
 * prints a message, and a missing filename sets status 147. A write failure is printed, but the
 * status still ends at 0.
 */
package com.velvera.ipmi.text;

import java.io.IOException;

public class FoundSaveAsCommand extends SuperBladeCommand {

    public FoundSaveAsCommand() {
    }

    @Override
    public void runCommand() throws Exception {
        if (HostCenter.getInstance().getFoundHostBuffer().size() == 0) {
            MOut.G(this).println("No IPMI device found");
            statusCode = 0;
            return;
        }

        if (parameters == null || parameters.length < 1) {
            MOut.G(this).print("Filename required");
            statusCode = 147;
            return;
        }

        String filename = parameters[0];

        try {
            HostCenter.getInstance().getFoundHostBuffer().saveAs(filename);
            MOut.G(this).print("\"" + filename + "\" file saved");
        } catch (IOException ex) {
            MOut.G(this).print("save \"" + filename + "\" file failed");

        }
        statusCode = 0;
    }
}
