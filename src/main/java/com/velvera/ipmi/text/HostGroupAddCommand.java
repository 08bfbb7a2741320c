/*
 * Creates a new host group from the command's parameters: the first is the group name and each
 * later one names an existing host to include. Unknown host names are reported and skipped. The
 * group is then registered with HostManager, which throws if the name is already taken and
 * otherwise writes it to the hosts file.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;

public class HostGroupAddCommand extends Command {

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

        Host group = new Host();
        // Type 1 marks a group; HostManager loads plain hosts with type 0.
        group.setHostType(1);
        group.setName(groupname);


        // Process the command as "add <hostEntry>".
        for (int i = 1; i < getParameters().length; i++) {
            String aHostname = getParameters()[i];
            Host host = HostManager.getInstance().findHost(aHostname);
            if (host != null) {
                group.addSubHost(host);
            } else {
                MOut.G(this).println("cannot find \"" + aHostname + "\" hostname !");
            }
        }

        HostManager.getInstance().addHostGroup(group);
        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
