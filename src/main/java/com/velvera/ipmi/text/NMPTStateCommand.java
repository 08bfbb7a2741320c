/*
 * Shows both the CPU P-state and the T-state as text bars. runCommand chooses the transport from
 * the Node Manager SDR and reads the current maximum allowed states and the state counts for
 * domain 0. It passes each pair to stateGraphics, using index 0 of both arrays for the P-state and
 * index 1 for the T-state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMPTStateCommand extends SuperBladeCommand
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

            try
            {
                byte state[] = dcmCommand.getMaxAllowedCPU_P_T_State((byte)0x00);
                byte nOfState[] = dcmCommand.getNumberOf_P_T_StateRequest((byte)0x00);
                MOut.G(this).println("P-State : " + stateGraphics(state[0], nOfState[0]) );
                MOut.G(this).println("T-State : " + stateGraphics(state[1], nOfState[1]) );
            } catch(Exception ex)
            {
                MOut.G(this).println( ex.getMessage() );
            }
       }
       else
       {
           MOut.G(this).println("This device does not support Node Manager");
       } //if

    }//runCommand

    /**
     * Builds one character per state from 0 to numberOfStates-1 and marks the current one with
     * '#'. For example, state 2 of 4 gives "High |__#_| Low" followed by "[2/4]". A count of zero
     * or less, including a byte above 127 read as negative, yields an empty bar, and a state
     * outside the range leaves no '#'.
     */
    public String stateGraphics(byte state, byte numberOfStates)
    {
	String ret = "";
	for(int i = 0; i < numberOfStates; i ++)
	{
	    if(state == i)
		ret += "#";
	    else
		ret += "_";
	}
        ret = "High |" + ret + "| Low " + "\t[" + state + "/" + numberOfStates + "] (Current/Number of State)";
	return (ret);
    }
} //class
