package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * What the mg commands ask before they move the connection to a host of a list.
 */
public class ChangeHostCommand {

    /**
     * Whether a BMC answers at the address: it gives its system GUID within three tries of a
     * second each.
     */
    public static boolean checkIfConnectable(String ip) {
        // Any GUID counts as reachable; null means no answer within the tries.
        return IPMIMessagingCommand.getSystemGUIDByIP(ip, 1, 2) != null;
    }
}
