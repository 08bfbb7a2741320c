/*
 * Prints the status of one hard disk, numbered by parameters[0]. preValidate parses that number
 * into the index field, which runCommand reads, so preValidate must run first. runCommand asks the
 * device for its disk map, checks the disk exists, then fetches and prints its info structure. An
 * IPMIException at any of these steps is reported as no HDD support with statusCode 153.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.HDDStatus;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

public class HDDDiskCommand extends SuperBladeCommand{
    
    int index;
    /** Creates a new instance of HDDDiskCommand */
    public HDDDiskCommand() {
    }
    
    @Override
    public boolean preValidate() {
        // Reset on each call, so a failed parse leaves -1 instead of an earlier index.
        index = -1;
        if (parameters != null) {
            try {
                index = Integer.parseInt(parameters[0]);
                return true;
            } 
            catch (NumberFormatException ex) {
                MOut.G(this).println("Invalid Index");
                return false;
            }                
        }
        MOut.G(this).println("Index required");
        return false;
    }
    
    public void runCommand() throws Exception {
        IPMIHDDOEMCommand ipmiHDDOEMCommand = new IPMIHDDOEMCommand(null);
        ipmiHDDOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        HDDStatus status = null;
        IPMIHDDOEMCommand.HDDMap map = null;
        try {
            map = ipmiHDDOEMCommand.getHDDMap();
            // A null map is treated the same way as a thrown IPMIException: the same message and
            // statusCode 153.
            if (map == null) {
                MOut.G(this).println("This device does not support HDD interface");
                statusCode = 153;
                return;
            }
            if (!map.isExist(index)) {
                MOut.G(this).println("This HDD is not present");
                return;
            }
            // The int index is narrowed to a byte only here, after isExist has checked the full
            // int value.
            status = ipmiHDDOEMCommand.getHDDInfoStructure((byte)index);
            MOut.G(this).print(status.toString());
        } 
        catch (IPMIException ex) {
            MOut.G(this).println("This device does not support HDD interface");
            statusCode = 153;
            return;
        }
        statusCode = 0;
    }
    
}
