/*
 * Deletes the host group named by the first parameter from HostManager's set and from the hosts
 * file.
 */
package com.velvera.ipmi.text;

public class HostGroupRemoveCommand extends Command {

    @Override

    public void execute() throws Exception {
        String groupname = null;

        if (getParameters() == null || getParameters().length < 1) {
            MOut.G(this).println("group name required");
            statusCode = 147;
            return;
        }
        groupname = getParameters()[0];
        if (HostManager.getInstance().findHostGroup(groupname) == null) {
            MOut.G(this).println("cannot find \"" + groupname + "\" group name");
        } else {
            boolean result = HostManager.getInstance().removeGroupByName(groupname);
            if (result) {
                MOut.G(this).println("Done");
            }
        }
        // Status is 0 even when the group was not found; only a missing name gives 147.
        statusCode = 0;
    }
}
