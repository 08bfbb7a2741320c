/*
 * Reports or sets the board identifier. With anything other than two arguments it prints the board
 * model bytes in hex, plus the model name when the first argument is "name". With two arguments,
 * each is parsed as hexadecimal into one byte of a two-byte product ID, which is written with
 * setProductID.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMBoardIDCommand extends SuperBladeCommand {
    
    public void runCommand() throws Exception {
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        if( parameters == null || parameters.length != 2 ) {
            byte bytes[] = ipmiOEMCommand.getBoardModelByte();
            // A null answer leads to the unsupported-command message and status 153, and the name
            // lookup is skipped.
            if (bytes != null) {
                MOut.G(this).println(ByteUtility.bytesToHex(bytes));
                statusCode = 0;            
                 
                if (parameters != null && parameters[0].equalsIgnoreCase("name")) {
                    String mbName = ipmiOEMCommand.getBoardModel();
                    if (mbName != null) {
                        MOut.G(this).println(mbName);
                        statusCode = 0;            
                    }
                }
            } else {
                MOut.G(this).println("This device does not support this OEM command");
                statusCode = 153;
            }
            
        } else {
            byte[] productID = new byte[2];
            try{
                // Parsed in base 16 and then narrowed, so "0a" gives 0x0A, while "1ff" gives 511,
                // which keeps only 0xFF.
                productID[0] = (byte)Integer.parseInt(parameters[0],16);
                productID[1] = (byte)Integer.parseInt(parameters[1],16);                
                boolean result = ipmiOEMCommand.setProductID( productID );
                if ( result ) {
                    MOut.G(this).println("Done");
                    statusCode = 0;            
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            }catch(NumberFormatException ex) {
                // Covers a bad value in either argument: the parser's message is printed and
                // status 147 is set, skipping the write.
                MOut.G(this).println(ex.getMessage());
                statusCode = 147;
            }
        }     
    }
}
