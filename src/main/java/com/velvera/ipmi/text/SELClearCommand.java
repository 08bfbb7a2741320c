/*
 * Clears the system event log through the IPMI interface of the CMM, printing Done with status 0
 * or Failed with status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISELCommand;

public class SELClearCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception{//Call IPMISELCommand clearSEL
        // Built with no interface, then attached to the interface of the CMM command before
        // clearSEL is sent.
        IPMISELCommand ipmiSELCommand= new IPMISELCommand(null);
        ipmiSELCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
        
        boolean result= ipmiSELCommand.clearSEL();
        if(result){
        	MOut.G(this).println("Done");
        	statusCode=0;
        }else{
        	MOut.G(this).println("Failed");
        	statusCode=149;
        }
	}
	
	
}
