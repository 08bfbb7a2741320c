/*
 * Requires parameters, at least one of which getBladeIndexes accepts as a valid slot, and
 * otherwise sets 147; only then sets type 0x00 for runCommand.
 */
package com.velvera.ipmi.text;

public class BladeBurstDownCommand extends BladeBurstAbstractCommand {
    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("index(es) required");
            statusCode = 147;
            return false;
        }

        if (!getBladeIndexes()) {
            MOut.G(this).println("index(es) invalid");
            statusCode = 147;
            return false;
        }

        type = 0x00;

        return true;
    }
}
