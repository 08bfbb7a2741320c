/*
 * Uploads a BIOS configuration file through the BMC file command. preValidate checks that a
 * filename was given and that it names an existing regular file. runCommand then sends
 * parameters[0], turning any later argument containing "-f" into option bit 1.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

public class IPMIUploadBIOSConfigurationCommand extends SuperBladeCommand {

    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Filename is needed");
            usage();
            return false;
        }

        // isFile rejects directories as well as missing paths.
        File file = new File(parameters[0]);
        if (!file.isFile()) {
            MOut.G(this).println("File(" + parameters[0] + ") not found");
            return false;
        }

        return true;
    }

    public void runCommand() throws Exception {
        boolean result = false;
        String options = "";
        int optionFlag = 0;

        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());

        if (parameters.length > 1) {
            for (int i = 1; i < parameters.length; i++) {
                options += parameters[i] + " ";
            }

            // Extra arguments are joined with spaces and searched case-insensitively, so "-F",
            // "-f" or any argument containing "-f" sets the auto-reset bit; for example, "cfg.bin
            // -F" gives flag 1.
            if (options.toLowerCase().indexOf("-f") != -1) {
                MOut.G(this).println("Option: Forced to reset automatically");
                // auto reset option bit
                optionFlag |= 1;
            }
        }

        result = ipmiBMCFileCommand.uploadBIOSConfiguration(parameters[0], optionFlag);
        // A false upload result maps to status 149.
        statusCode = result ? 0 : 149;
    }

    public void usage() {
        MOut.G(this).println("Usage: bios configupload <filename> [options...]");
        MOut.G(this).println("Options: ");
        MOut.G(this).println("   -F: When BIOS config apply successfully, the server will be shutdown softly,");
        MOut.G(this).println("       and if not, the server will be forced reset automatically.");
        MOut.G(this).println("");
        MOut.G(this).println("* BIOS config upload command only supports part motherboards");
        MOut.G(this).println("* This function needs to activate product key");
    }
}
