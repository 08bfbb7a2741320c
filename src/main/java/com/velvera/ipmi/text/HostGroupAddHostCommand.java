/*
 * Adds existing hosts to an existing group: the first parameter names the group and each later
 * parameter names a host. A missing group ends the command with status 147. Each host name that
 * cannot be found is reported and skipped, while the rest are still added.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;

public class HostGroupAddHostCommand extends Command {

    @Override
    public void execute() throws Exception {
        String groupname = null;
        ArrayList hostGroup = new ArrayList();
        if (getParameters() == null || getParameters().length < 1) {
            MOut.G(this).println("group name required");
            statusCode = 147;
            return;
        }

        groupname = getParameters()[0];
        // Lookup is an exact, case-sensitive name match against the loaded groups only.
        Host group = HostManager.getInstance().findHostGroup(groupname);
        if (group == null) {
            MOut.G(this).println("cannot find \"" + groupname + "\" group name !");
            statusCode = 147;
            return;
        }

        // Process the command as "add <hostEntry>".
        for (int i = 1; i < getParameters().length; i++) {
            String aHostname = getParameters()[i];
            Host host = HostManager.getInstance().findHost(aHostname);
            if (host != null) {
                group.addSubHost(host);
                MOut.G(this).println("added " + host.getName() + " into " + groupname);
            } else {
                MOut.G(this).println("cannot find \"" + aHostname + "\" hostname !");
            }
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
