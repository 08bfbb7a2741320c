/*
 * Lists the devices that FindCommand recorded, in the order they were found, then prints their
 * count and the time of the last search. The single parameter "clear" empties that map instead.
 */
package com.velvera.ipmi.text;

import java.text.SimpleDateFormat;
import java.util.Iterator;

public class FoundCommand extends Command {

    public FoundCommand() {
    }

    @Override
    public void execute() {

        // The clear path returns without touching statusCode.
        if (parameters != null && parameters.length == 1 && parameters[0].equalsIgnoreCase("clear")) {
            FindCommand.foundDevice.clear();

            MOut.G(this).println("Done");
            return;
        }



        if (FindCommand.foundDevice.keySet().size() == 0) {
            MOut.G(this).println("No IPMI Device found! Please use find command to discover IPMI device");
            statusCode = 0;
            return;
        }

        Iterator iter = FindCommand.foundDevice.keySet().iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            Object value = FindCommand.foundDevice.get(item);
            MOut.G(this).printf("  %-20s \t %-20s\n", item, value);
        }
        // The count and the time share one output line.
        MOut.G(this).print("" + FindCommand.foundDevice.keySet().size() + " IPMI device(s) found. ");

        SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
        MOut.G(this).println(" Last Updated: " + f.format(FindCommand.lastUpdate.getTime()));
        statusCode = 0;
    }
}
