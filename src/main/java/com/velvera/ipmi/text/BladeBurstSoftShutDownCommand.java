/*
 * Requires parameters, at least one of which getBladeIndexes accepts as a valid slot, and
 * otherwise sets 147; only after that succeeds does it set type 0x03 for runCommand.
 */
package com.velvera.ipmi.text;

public class BladeBurstSoftShutDownCommand extends BladeBurstAbstractCommand {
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

        type = 0x03;

        return true;
    }
}
