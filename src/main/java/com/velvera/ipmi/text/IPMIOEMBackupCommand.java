/*
 * Writes the BMC configuration to a local file with backupConfiguration, after confirming that the
 * device offers backup and restore. The arguments are a file name, then optionally "noenc" to turn
 * off encryption and "list" to print the saved file. runCommand relies on preValidate having set
 * filename.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class IPMIOEMBackupCommand extends SuperBladeCommand {

    String filename;

    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Please specify filename");
            return false;
        } else {
            filename = parameters[0];
            return true;
        }
    }

    public void runCommand() throws Exception {
        boolean isEnc = true;        
        boolean isList = false;
        // The flags are positional: "list" is honoured only as the third argument, so listing an
        // encrypted backup needs a placeholder second word, for example "cfg.bin enc list".
        if ( parameters.length >= 2 && parameters[1].equalsIgnoreCase("noenc"))
            isEnc = false;

        if ( parameters.length >= 3 && parameters[2].equalsIgnoreCase("list"))
            isList = true;
        
        // Check Backup & Restore function exist or not
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        
        boolean result = false;
        try {
            // A false answer and an exception are handled alike, both ending with status 150
            // before any backup is attempted.
            result = ipmiOEMCommand.isBackupAndRestoreFuncExist();
            if(result == false) {
                MOut.G(this).println("Not a supported command");
                statusCode = 150;
                return;
            }
        } catch(Exception ex) {
            MOut.G(this).println("Not a supported command");
            statusCode = 150;
            return;            
        }
        
        // Excute Backup Configure
        result = ipmiOEMCommand.backupConfiguration(new File(filename),isEnc);
        
        if ( result ) {
            if ( isList )
                printContent();
            else {
                if (isEnc)
                    MOut.G(this).println("done");
                else
                    MOut.G(this).println("done (non-encrypt)");
            }
        } else {
            MOut.G(this).println("failed");            
        }
        
        statusCode = (result ? 0 : 149);
    }
    
    /**
     * Prints the saved file line by line with CRLF endings, stopping at end of file or at the
     * first empty line. Open or read errors are printed instead of thrown.
     */
    public void printContent()
    {
        try{
            FileReader fr = new FileReader( filename );
            BufferedReader br = new BufferedReader(fr);
            String line;
                    
            while( (line = br.readLine()) != null ) {
                if ( line.length() == 0 )
                    break;
                MOut.G(this).print( line +"\r\n"); 
            }
        }catch(FileNotFoundException ex) {
            MOut.G(this).println( ex.toString() );
        }catch(IOException ioe) {
            MOut.G(this).println( ioe.toString() );
        }
    }
}
