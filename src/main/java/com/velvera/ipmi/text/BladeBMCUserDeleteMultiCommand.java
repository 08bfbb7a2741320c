/*
 * Multi-blade user delete that reuses the IP variant's expansion and one-parameter set check.
 */
package com.velvera.ipmi.text;

public class BladeBMCUserDeleteMultiCommand extends BladeBMCIPSettingMultiCommand{
    public BladeBMCUserDeleteMultiCommand(){
        singleCommand = new BladeBMCUserDeleteCommand();
    }
}
