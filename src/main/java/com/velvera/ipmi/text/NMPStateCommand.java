/*
 * Reads or limits the CPU P-state through Node Manager. After the SDR check and transport choice,
 * any parameter count other than one shows the current maximum allowed state and the number of
 * states. Exactly one parameter is parsed and sent as the new P-state limit. Errors from the
 * device are printed, not rethrown.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMPStateCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        IPMIDCMOEMCommand dcmCommand = null;
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(
                ipmiCMMOEMCommand.getIPMIInterface());
        SDRRecordC0h_NMOEMSDR sdr = ipmiSDRCommand.getNMSDR();

        if ((sdr != null) && sdr.isNMOEMSDR())
        {
            if(sdr.isIPMB())
            { //if this is IPMB device, using ipmb interface
                IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
                ipmb.setAddress(sdr.getSlaveAddress());
                ipmb.setChannel(sdr.getChannel());
                ipmb.setIpmbType(0);

                dcmCommand = new IPMIDCMOEMCommand(ipmb);
            }
            else
            {
                dcmCommand =
                        new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
            } //if

                
            // Zero parameters and several parameters both fall into this query branch; element 0
            // of each returned array is printed as the P-state value.
            if((parameters == null) || (parameters.length != 1) )
            {
                try
                {
                    byte state[] = dcmCommand.getMaxAllowedCPU_P_T_State((byte)0x00);
                    byte nOfState[] = dcmCommand.getNumberOf_P_T_StateRequest((byte)0x00);
                    MOut.G(this).println("Current P-State   = " + state[0]);
                    MOut.G(this).println("Number of P-State = " + nOfState[0]);
                } catch(Exception ex)
                {
                    MOut.G(this).println( ex.getMessage() );
                }
            } else
            {
		byte pState = 0;

		String para1 = parameters[0];


		try
		{
		    // Parsing as an int and then casting keeps only the low byte, so 300 becomes 44 and -1
		    // becomes 0xFF; no range check is made.
		    pState = 	(byte) Integer.parseInt(para1);
		} 
		catch(NumberFormatException ex)
		{
		    MOut.G(this).print( ex.getMessage() );
		    return;
		}

		try
		{
		    // A T-state of -1 (0xFF) goes with the new P-state; NMTStateCommand sends the same
		    // value in the P-state slot when it sets a T-state.
		    byte tState = -1;
		    dcmCommand.setMaxAllowedCPU_P_T_State((byte)0x00, pState, tState);
		    MOut.G(this).print("Done");
		} catch(Exception ex)
		{
		    MOut.G(this).println( ex.getMessage() );
		    // This hint is printed after every failure message from the set call, whatever the
		    // cause.
		    MOut.G(this).println("(Node manager should be disabled for setting P-State)");
		}
	    }
       }
       else
       {
           MOut.G(this).println("This device does not support Node Manager");
       } //if
    }//runCommand

} //class
