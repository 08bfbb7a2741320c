/*
 * Uploads a local file through an IPMIBMCFileCommand built on ipmiCMMOEMCommand's interface, with
 * parameters[0] parsed as a byte and parameters[1] used as the path. Unlike the switch commands,
 * it has no master or presence check and sets only statusCode 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

public class GeneralFileUploadCommand extends SuperBladeCommand {
    
    /** Creates a new instance of GeneralFileUploadCommand */
    public GeneralFileUploadCommand() {
    }
    @Override
    public boolean preValidate() {
        if (parameters == null || parameters.length < 2) {
            MOut.G(this).println("Filename is needed");
            return false;
        }
        // check files exist
        File file = new File(parameters[1]);
        // isFile is false both for a missing path and for a directory, so both stop here.
        if (!file.isFile()) {
            MOut.G(this).println("File(" + parameters[1] + ") not found");
            return false;
        }
        return true;
    }
    public void runCommand() throws Exception {
        boolean result = false;
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        result = ipmiBMCFileCommand.generalFileUpload(Byte.parseByte(parameters[0]), parameters[1]);
        if (result){
           statusCode = 0;
        }
        else{
           statusCode = 149;
        }   
    }
    
}
