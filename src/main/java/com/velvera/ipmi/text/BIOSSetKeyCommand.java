/*
 * Activates one product key on the connected BMC. preValidate requires one parameter in the
 * six-group format shown by usage. runCommand converts it to bytes and sends it with the X9 BIOS
 * OEM command, setting status 0 when the key is accepted and 0x95 when it is refused.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

public class BIOSSetKeyCommand extends BIOSAbstractCommand {

    public void usage() {
        MOut.G(this).println("Product Key format: ****-****-****-****-****-****");
        MOut.G(this).println("Example:            4F15-1F39-BEB3-0EA5-2C14-41CF");
    }

    @Override
    public boolean preValidate() {

        if (parameters == null) {
            MOut.G(this).println("Product key is required");
            MOut.G(this).println("");
            usage();
            return false;
        }

        String key = parameters[0];

        if (!ByteUtility.validateKeyFormat(key)) {
            MOut.G(this).println("Invalid product key format");
            MOut.G(this).println("");
            usage();
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        // The conversion sits before the try block, so it relies on preValidate having already
        // accepted the format.
        byte[] productKey = ByteUtility.fromFormatKey(parameters[0]);
        ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

        try {

            boolean result = ipmiX9BIOSOEMCommand.biosSetProductKey(productKey);

            if (result) {
                MOut.G(this).println("Product key activated");
                statusCode = 0;
            } else {
                MOut.G(this).println("Invalid product key");
                statusCode = 0x95;
            }
        } catch (IPMIException ex) {
            ex.printStackTrace();
        }

    }
}
