package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

/**
 * NmVer command will display information that the node manager uses.       
 * 
 */
public class NM20VerCommand extends NM20AbstractCommand{
    @Override
    public void runNM20Command() throws Exception{
        IPMINM20Command.NodeManagerVersion ver = null;
        try{
         ver = this.ipmiNM20Command.getNodeManagerVersion();   
        }catch(Exception ex){
            MOut.G(this).println(ex.getMessage());
            return;
        }
        
        // After this message, execution stops, so the ver field access below never sees a
        // null value.
        if(ver == null){
            MOut.G(this).println("Call getNodeManagerVersion failed");
            return;
        }
        // The raw version codes 1, 2 and 3 are mapped to the displayed versions 1.0, 1.5 and 2.0.
        if(ver.nodeManagerVersion == 1)
            MOut.G(this).println("Node Manager Version = 1.0");
        else if(ver.nodeManagerVersion == 2)
            MOut.G(this).println("Node Manager Version = 1.5");
        else if(ver.nodeManagerVersion == 3)
            MOut.G(this).println("Node Manager Version = 2.0");
        else
            MOut.G(this).println("Node Manager Version = unknown");
        // The minor revision is printed in hex and the major revision in decimal. For example,
        // major 2 and minor 0x10 print as "2.10".
        MOut.G(this).println("Firmware Version     = " + ver.majorFirmwareRevision + "." +
                ByteUtility.byteToHex(ver.minorFirmwareRevision));
        
    }
}
