/*
 * Removes hosts from an existing group: the first parameter is the group name and the rest are
 * names matched against the group's members. An unknown group gives status 147. Each name not in
 * the group is reported, and the loop continues.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;

public class HostGroupRemoveHostCommand extends Command {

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
        Host group = HostManager.getInstance().findHostGroup(groupname);
        if (group == null) {
            MOut.G(this).println("cannot find \"" + groupname + "\" group name !");
            statusCode = 147;
            return;
        }

        // Process the command as "remove <hostEntry>".
        for (int i = 1; i < getParameters().length; i++) {
            String aHostname = getParameters()[i];
            // A false result means no member carried that name, and it is reported as not found.
            boolean reuslt = group.removeSubHostsByName(aHostname);
            if (reuslt) {
                MOut.G(this).println("removed " + aHostname + " from " + groupname);
            } else {
                MOut.G(this).println("cannot find \"" + aHostname + "\" hostname !");
            }
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
