/*
 * Re-reads the hosts file, replacing HostManager's in-memory hosts and groups.
 */
package com.velvera.ipmi.text;

public class HostReloadCommand extends Command {

    @Override
    public void execute() throws Exception {
        HostManager.getInstance().load();
        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
