/*
 * Prints the BIOS version of the managed board once it supports BIOS commands. A powered system in
 * ACPI state 0 to 3 with an AMI X9 GUID is asked directly through IPMIX9BIOSOEMCommand. In any
 * other state the product key must be activated, and the version comes from the BMC's BIOS info
 * loaded by getBIOSInfo.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

public class BIOSVerCommand extends BIOSAbstractCommand{

	@Override
    public void runCommand() throws Exception {
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        if (checkIfSupportBIOSUpdate() == false) {
            MOut.G(this).println("This device doesn't support BIOS commands");
            MOut.G(this).println("BIOS commands only support X9 series montherboards");
            statusCode = 153;
            return;
        }
        ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
        byte[] guid = ipmiMessagingCommand.getSystemGUID();
        // system in S0-S3 with an AMI X9 BIOS: read the version from the running BIOS
        if ((acpiInfo.getSystemState() == 0 || acpiInfo.getSystemState() == 1
                || acpiInfo.getSystemState() == 2 || acpiInfo.getSystemState() == 3)
                && IPMIMessagingCommand.isAMIX9GUID(guid) == true) {
            // This path returns before the activation check, so it works on products that are not
            // activated; any failure prints the stack trace and gives 149.
            ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            try {
                String amiBIOSVerString = ipmiX9BIOSOEMCommand.getBIOSVersionForAMIX9AndSystemIsOn();
                MOut.G(this).println(amiBIOSVerString);
                statusCode = 0;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                statusCode = 149;
                MOut.G(this).println("Get BIOS Info failed");
                return;
            }
        }

        if (checkIfProudctNotActivated()) {
            MOut.G(this).println("The product key needs to be activated for this device");
            statusCode = 153;
            return;
        }

        // getBIOSInfo fills the inherited biosInfo field printed below; failure here gives 153,
        // unlike the 149 of the live path.
        if (getBIOSInfo() == false) {
            MOut.G(this).println("Get BIOS Info failed");
            statusCode = 153;
            return;
        }
        MOut.G(this).println(biosInfo.toStringFromBMC());
        statusCode = 0;
        return;
    }
}
