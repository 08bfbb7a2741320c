/*
 * Sets BladeBMCUserListCommand as the singleCommand inherited from BladeBMCIPSettingMultiCommand.
 */
package com.velvera.ipmi.text;

public class BladeBMCUserListMultiCommand  extends BladeBMCIPSettingMultiCommand {
    {
        singleCommand = new BladeBMCUserListCommand();
    }
}
