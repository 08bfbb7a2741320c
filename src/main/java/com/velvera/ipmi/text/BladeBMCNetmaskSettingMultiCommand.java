/*
 * Multi-blade netmask command that reuses the IP variant's star expansion and validation.
 */
package com.velvera.ipmi.text;

public class BladeBMCNetmaskSettingMultiCommand extends BladeBMCIPSettingMultiCommand{
    public BladeBMCNetmaskSettingMultiCommand(){
        singleCommand = new BladeBMCNetmaskSettingCommand();
    }
}
