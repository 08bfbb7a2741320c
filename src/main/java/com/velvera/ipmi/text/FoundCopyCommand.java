package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

/**
 * Copies chosen entries of the found-host buffer into the HostCenter host list, picking them by
 * 1-based index, and saves the list once after all copies. Without parameters it only prints
 * usage.
 */
public class FoundCopyCommand extends SuperBladeCommand {

    public FoundCopyCommand() {
    }

    public void usage() {
        MOut.G(this).println("Exampe:");
        MOut.G(this).println(">found copy 1 2 3");
        MOut.G(this).println("Copy found deivces which index number are 1,2 and 3 into curr group");
    }

    public void runCommand() throws Exception {
        if (parameters == null) {
            usage();
            return;
        }

        for (int i = 0; i < parameters.length; i++) {
            int index = 0;
            try {

                index = Integer.parseInt(parameters[i]);
            } catch (NumberFormatException ex) {
                // Non-numeric arguments are skipped silently, as are out-of-range ones below.
                continue;
            }
            // indexes are 1-based
            if (index < 1 || index > HostCenter.getInstance().getFoundHostBuffer().size()) {
                continue;
            }
            // "found copy 1 3" reads buffer positions 0 and 2.
            IPMIInterfaceConfig config = HostCenter.getInstance().getFoundHostBuffer().getHost(index - 1);
            HostCenter.getInstance().addHost(config);

            MOut.G(this).println("" + index + "->" + config.getIp() + " copied");
        }
        HostCenter.getInstance().save();
        statusCode = 0;
    }
}
