/*
 * Sets BladeBMCUserLevelCommand as the singleCommand inherited from BladeBMCIPSettingMultiCommand.
 */
package com.velvera.ipmi.text;

public class BladeBMCUserLevelMultiCommand extends BladeBMCIPSettingMultiCommand {
    {
        singleCommand = new BladeBMCUserLevelCommand();
    }
}
