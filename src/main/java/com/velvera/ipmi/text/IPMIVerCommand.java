/*
 * Prints the device's version information and, for some controller families, the OEM firmware
 * version and tag. The GUID looked up for the config IP decides both which device string format is
 * used and whether the OEM query runs.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

public class IPMIVerCommand extends SuperBladeCommand {

    public void runCommand() throws Exception {
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
        DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();

        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

        if (deviceInfo != null) {
            // One GUID family gets the readable string that includes a third version number.
            if (IPMIMessagingCommand.isAMIX9GUID(guid)) {
                MOut.G(this).println(deviceInfo.toReadableStringWith3rdVersionNumber());
            } else {
                MOut.G(this).println(deviceInfo.toReadableString());
            }
        }

        if (IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isPepperconGUID(guid)
                || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid) || IPMIMessagingCommand.isSIMBL(guid)) {
            // The OEM command object is built without an interface and is given the current one
            // before any query.
            IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
            ipmiRaritanOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

            // 1 = firmware version, 2 = firmware tag
            String version = ipmiRaritanOEMCommand.getFirmwareVersionFromIPMI(1);
            String tag = ipmiRaritanOEMCommand.getFirmwareVersionFromIPMI(2);
            MOut.G(this).println("OEM Version        = " + version);
            MOut.G(this).println("OEM Tag            = " + tag);
        }

        // Status 0 is set even when the device info was null.
        statusCode = 0;
    }
}
