/*
 * Reports whether the SDR repository holds a Node Manager OEM record, without sending any Node
 * Manager command or building an IPMB route. A null record and a record that fails isNMOEMSDR both
 * count as unsupported.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMDetectCommand extends  SuperBladeCommand{
    
    @Override
    public void runCommand() throws Exception {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
        if(nmOEMSDR != null && nmOEMSDR.isNMOEMSDR())
            MOut.G(this).println("This device supports Node Manager");
        else
            MOut.G(this).println("This device does not support Node Manager");                
    }
}
