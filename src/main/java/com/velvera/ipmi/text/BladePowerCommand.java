/*
 * Checks the words of a blade power command. It sets type to the action's position in ACTIONS
 * (down 0, up 1, reset 2, softshutdown 3) and bladeIndexes to the target blades.
 */
package com.velvera.ipmi.text;

import java.util.Arrays;
import java.util.List;

/**
 * blade &lt;n&gt; power down|up|reset|softshutdown: the burst power command for the blades of the
 * index (a number, a list such as 1,2, or * for every blade).
 */
public class BladePowerCommand extends BladeBurstAbstractCommand {
    private static final List<String> ACTIONS = Arrays.asList("down", "up", "reset", "softshutdown");

    @Override
    public String[] getSubCommandsForTabCompletion() {
        return ACTIONS.toArray(new String[0]);
    }

    @Override
    public boolean preValidate() {
        // If no words follow the command, or the action is unknown, type becomes -1 and the
        // command is refused; case is ignored, so UP gives 1.
        type = (byte) (parameters == null ? -1 : ACTIONS.indexOf(parameters[0].toLowerCase()));
        if (type < 0) {
            MOut.G(this).println("Available command: down,up,reset,softshutdown");
            return false;
        }
        String index = (String) preParameters.get(1);
        if (MultiInteger.validateInteger(index) == MultiInteger.STAR) {
            // * becomes the single index 0xff rather than a list of blades.
            bladeIndexes = new byte[] {(byte) 0xff};
            return true;
        }
        int maxBlade = getBladeMaxSize();
        int[] indexes = MultiInteger.parseMultiInteger(index);
        bladeIndexes = new byte[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            // Every index must be within 1..getBladeMaxSize: with 10 blades, 1,3 gives {1, 3},
            // while 0 or 11 refuses the whole command.
            if (indexes[i] < 1 || indexes[i] > maxBlade) {
                MOut.G(this).println("blade Index out of range");
                return false;
            }
            bladeIndexes[i] = (byte) indexes[i];
        }
        return true;
    }
}
