/*
 * Downloads through IPMIBMCFileCommand into a local file. preValidate takes the file name from the
 * first argument and refuses a missing argument list, and runCommand passes that name with the
 * byte 0x01 to generalFileDownload, mapping its result to status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

public class IPMIOEMBackupCfgCommand extends SuperBladeCommand {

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
        boolean result = ipmiBMCFileCommand.generalFileDownload((byte)0x01, filename,false);
        statusCode = (result ? 0 : 149);
    }
}
