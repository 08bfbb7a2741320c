/*
 * Reuses the IP-setting multi command's handling but runs the gateway command per blade.
 */
package com.velvera.ipmi.text;

public class BladeBMCGatewaySettingMultiCommand extends BladeBMCIPSettingMultiCommand {

	public BladeBMCGatewaySettingMultiCommand() {
		singleCommand = new BladeBMCGatewaySettingCommand();
	}
}
