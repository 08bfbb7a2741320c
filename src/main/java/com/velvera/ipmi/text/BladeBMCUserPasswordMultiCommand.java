/*
 * Sets BladeBMCUserPasswordCommand as the singleCommand inherited from
 * BladeBMCIPSettingMultiCommand.
 */
package com.velvera.ipmi.text;

public class BladeBMCUserPasswordMultiCommand
        extends BladeBMCIPSettingMultiCommand {
    {
        singleCommand = new BladeBMCUserPasswordCommand();
    }

}
