/*
 * Checks a BIOS image file against the connected board. It parses the file through the X9 BIOS OEM
 * command, prints the image details, and compares the image's board ID with the product ID that
 * IPMIOEMCommand returns. preValidate only requires a parameter; runCommand checks that the file
 * exists.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

import java.io.File;

public class BIOSImageVerCommand extends BIOSAbstractCommand {

    @Override
    public boolean preValidate() {

        if (parameters == null) {
            MOut.G(this).println("BIOS filename is needed");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {

        String filename = parameters[0];

        ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

        File biosFile = new File(filename);

        // A missing path or a directory prints a message and returns without setting a status.
        if (!biosFile.isFile()) {
            MOut.G(this).println("BIOS filename is not exist");
            return;
        }

        try {
            // The isX9Q result from the same command object selects how the image is checked. A
            // null result means the file was not accepted as a BIOS image.
            biosFileInfo = ipmiX9BIOSOEMCommand.checkBIOSImage(filename, ipmiX9BIOSOEMCommand.isX9Q());

            if (biosFileInfo != null) {
                
                MOut.G(this).println(biosFileInfo.toStringFromBIOSImage());

                byte[] boardIDfromBMC = ipmiOEMCommand.getProductID();

                // Only the first two bytes are compared. A mismatch prints both IDs in hex but
                // does not stop the command or change the status.
                if (boardIDfromBMC[0] != biosFileInfo.boardID[0] || boardIDfromBMC[1] != biosFileInfo.boardID[1]) {
                    String fileBIOSID = ByteUtility.bytesToHex(biosFileInfo.boardID);
                    String bmcBIOSID = ByteUtility.bytesToHex(boardIDfromBMC);
                    
                    System.out.println("Board ID mismatch " +
                            "("+fileBIOSID+")(" +bmcBIOSID +")");
                }

            } else {
                MOut.G(this).println(filename+" is not a valid BIOS file");
            }
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
        }
    }
}
