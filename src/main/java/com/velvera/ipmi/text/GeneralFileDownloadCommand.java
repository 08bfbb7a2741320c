package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

public class GeneralFileDownloadCommand extends SuperBladeCommand {
    
    /** Creates a new instance of GeneralFileDownloadCommand */
    public GeneralFileDownloadCommand() {
    }
    @Override
    public boolean preValidate() {
        // Null or too few parameters are caught here. runCommand reads parameters[0] as a byte and
        // parameters[1] as the file name, so both must be given.
        if (parameters == null || parameters.length < 2) {
            MOut.G(this).println("Filename is needed");
            return false;
        }
        return true;
    }
    public void runCommand() throws Exception {
        boolean result = false;
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        // There is no master or presence check here. A false result gives status 149, and a
        // NumberFormatException from parseByte propagates.
        result = ipmiBMCFileCommand.generalFileDownload(Byte.parseByte(parameters[0]), parameters[1]);
        if (result){
           statusCode = 0;
        }
        else{
           statusCode = 149;
        }   
    }
}
