/*
 * Prints the short form of the tag.
 */
package com.velvera.ipmi.text;

public class TagLocLabelCommand extends TagLocAbstractCommand{
    @Override
    public void runCommand() throws Exception {
        showTagLabel();
    }
}
