/*
 * Reads or limits the CPU T-state through Node Manager, mirroring NMPStateCommand with the two
 * states swapped. With exactly one parameter the value is sent as the new T-state limit. Otherwise
 * index 1 of the maximum allowed state array and of the state count array is printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMTStateCommand extends SuperBladeCommand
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

	    if((parameters != null) && (parameters.length == 1) )
	    { //set T-State
		byte tState = 0;

		String para1 = parameters[0];

		try
		{
		    // The int is narrowed to a byte without a range check, so 257 becomes 1 and 255
		    // becomes -1.
		    tState = 	(byte) Integer.parseInt(para1);
		} 
		catch(NumberFormatException ex)
		{
		    MOut.G(this).print( ex.getMessage() );
		    return;
		}

		try
		{
		    // -1 (0xFF) fills the P-state slot, the same value NMPStateCommand places in the
		    // T-state slot when it sets a P-state.
		    byte pState = -1;
		    dcmCommand.setMaxAllowedCPU_P_T_State((byte)0x00, pState, tState);
		    MOut.G(this).print("Done");
		}  catch(Exception ex)
		{
		    MOut.G(this).println( ex.getMessage() );
		    // This hint follows every failure message from the set call, whatever the cause.
		    MOut.G(this).println("(Node manager should be disabled for setting T-State)");
		}

		return;
	    } else
	    {
		try
		{

		    // Index 1 of both arrays holds the T-state pair, as NMPTStateCommand also reads it.
		    byte state[] = dcmCommand.getMaxAllowedCPU_P_T_State((byte)0x00);
		    byte nOfState[] = dcmCommand.getNumberOf_P_T_StateRequest((byte)0x00);
		    MOut.G(this).println("Current T-State   = " + state[1]);
		    MOut.G(this).println("Number of T-State = " + nOfState[1]);
		} catch(Exception ex)
		{
		    MOut.G(this).println( ex.getMessage() );
		}
	    }
	}
	else
	{
	  MOut.G(this).println("This device does not support Node Manager");
	} //if

    }//runCommand


} //class
