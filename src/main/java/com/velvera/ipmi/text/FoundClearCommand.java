/*
 * Empties the HostCenter found-host buffer and deletes found.ser from the working directory.
 */
package com.velvera.ipmi.text;

import java.io.File;

public class FoundClearCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {

        HostCenter.getInstance().getFoundHostBuffer().clear();

        File f = new File("found.ser");
        f.delete();
        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
