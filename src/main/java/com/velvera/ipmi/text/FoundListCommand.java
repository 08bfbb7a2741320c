/*
 * Prints the found-host buffer with its tag and location columns, under a heading, followed by the
 * device count. An empty buffer prints a hint to run find instead; both paths end with status 0.
 */
package com.velvera.ipmi.text;

public class FoundListCommand extends SuperBladeCommand {

    public FoundListCommand() {
    }

    public void runCommand() throws Exception {



        if (HostCenter.getInstance().getFoundHostBuffer().size() == 0) {
            MOut.G(this).println("No IPMI Device found! Please use find command to discover IPMI device");
            statusCode = 0;
            return;
        }

        MOut.G(this).println("");

        MOut.G(this).println("Found IPMI Devices");
        MOut.G(this).println("------------------");

        MOut.G(this).println(HostCenter.getInstance().getFoundHostBuffer().toFormatedStringWithTagLoc());
        MOut.G(this).print("" + HostCenter.getInstance().getFoundHostBuffer().size() + " IPMI device(s) found. ");
        statusCode = 0;
    }
}
