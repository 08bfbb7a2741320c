/*
 * Fixes type 0x00 and a single index byte 0xff, and accepts any parameters unchecked.
 */
package com.velvera.ipmi.text;

public class BladeBurstAllDownCommand extends BladeBurstAbstractCommand {
    @Override
    public boolean preValidate() {
        type = 0x00;
        bladeIndexes = new byte[] { (byte) 0xff };
        return true;
    }
}
