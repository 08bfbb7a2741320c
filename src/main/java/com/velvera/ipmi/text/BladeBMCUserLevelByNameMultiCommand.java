/*
 * Sets BladeBMCUserLevelByNameCommand as the singleCommand inherited from
 * BladeBMCIPSettingMultiCommand.
 */
package com.velvera.ipmi.text;

public class BladeBMCUserLevelByNameMultiCommand
        extends BladeBMCIPSettingMultiCommand {
    {
        singleCommand = new BladeBMCUserLevelByNameCommand();
    }

}
