/*
 * Fixes type 0x01 and a single index byte 0xff, and accepts any parameters unchecked.
 */
package com.velvera.ipmi.text;

public class BladeBurstAllUpCommand extends BladeBurstAbstractCommand {
    @Override
    public boolean preValidate() {
        type = 0x01;
        bladeIndexes = new byte[] { (byte) 0xff };
        return true;
    }
}
