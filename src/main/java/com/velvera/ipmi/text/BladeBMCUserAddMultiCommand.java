/*
 * Multi-blade user add that reuses the IP variant's expansion and validation.
 */
package com.velvera.ipmi.text;

public class BladeBMCUserAddMultiCommand extends BladeBMCIPSettingMultiCommand{
    public BladeBMCUserAddMultiCommand(){
        singleCommand = new BladeBMCUserAddCommand();
    }
}
