/*
 * Downloads through IPMIBMCFileCommand into a local file using the byte 0x05. preValidate stores
 * the first argument as the file name and refuses a missing argument list, and runCommand maps
 * generalFileDownload's result to status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

public class IPMIOEMGetCfgCommand extends SuperBladeCommand {

    String filename;

    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Please specify filename\n");
            return false;
        } else {
            filename = parameters[0];
            return true;
        }
    }

    public void runCommand() throws Exception {
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = ipmiBMCFileCommand.generalFileDownload((byte) 0x05, filename, false);
        statusCode = (result ? 0 : 149);        
    }
}
