/*
 * Multi-blade MAC command that reuses the IP variant's expansion and validation.
 */
package com.velvera.ipmi.text;

public class BladeBMCMacSettingMultiCommand extends BladeBMCIPSettingMultiCommand{
    public BladeBMCMacSettingMultiCommand(){
        singleCommand = new BladeBMCMacSettingCommand();
    }
}
