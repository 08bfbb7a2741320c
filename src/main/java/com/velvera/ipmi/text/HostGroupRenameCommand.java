/*
 * Renames a host group given exactly two parameters, old name then new name. Bad arguments or an
 * unknown group give 147, and 149 is used when HostManager reports failure.
 */
package com.velvera.ipmi.text;

public class HostGroupRenameCommand extends Command {

    @Override
    public void execute() throws Exception {
        if (getParameters() == null || getParameters().length != 2) {
            MOut.G(this).println("old name and new name are required");
            statusCode = 147;
            return;
        }

        String oldname = getParameters()[0];
        String newname = getParameters()[1];

        if (HostManager.getInstance().findHostGroup(oldname) == null) {
            MOut.G(this).println("cannot find \"" + oldname + "\" host group name");
            statusCode = 147;
            return;
        }

        // The new name is not checked here against existing host or group names.
        boolean result = HostManager.getInstance().updateHostGroupname(oldname, newname);
        if (result) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            statusCode = 149;
        }
    }
}
