/*
 * Reports recovery mode when the top bit of firmwareRevision1 is set; for example, 0x83 & 0x80 =
 * 0x80 gives RECOVERY, while 0x03 gives NORMAL.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;

public class NM20RunModeCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception 
	{
		DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
		if( (byte)( deviceID.firmwareRevision1 & 0x80) == (byte) 0x80) 
			MOut.G(this).println("ME is in RECOVERY (update) mode");
		else 
			MOut.G(this).println("ME is in NORMAL mode");
	}
	
}
