/*
 * Copies every host in the found-host buffer into the HostCenter host list, then saves that list
 * once at the end.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

public class FoundCopyAllCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {

        for (int i = 0; i < HostCenter.getInstance().getFoundHostBuffer().size(); i++) {
            IPMIInterfaceConfig config = HostCenter.getInstance().getFoundHostBuffer().getHost(i);
            HostCenter.getInstance().addHost(config);
            MOut.G(this).println(config.getIp() + " copied");
        }
        HostCenter.getInstance().save();
        statusCode = 0;
    }
}
