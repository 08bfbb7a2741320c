/*
 * Shows or switches the global Node Manager policy control. After the SDR check and transport
 * choice, a single parameter equal to enable or disable, in any case, calls
 * enableDisableNodeManagerPolicyControl with 0x01 or 0x00 and then returns. Any other input,
 * including no parameters or an unrecognised word, reads global statistics and reports bit 0x10 of
 * the state byte as enabled or not enabled.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMStatusCommand extends SuperBladeCommand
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

            // Only a lone argument is checked; two arguments, or a word such as on, fall through
            // to the status query.
            if((parameters != null) && (parameters.length == 1) )
            { 
                String reset = parameters[0];
                if(reset.equalsIgnoreCase("enable"))
                {
                    try
                    {
                        // The arguments are the enable flag, domain 0 and policy 0; only the first
                        // byte differs between the two branches.
                        dcmCommand.enableDisableNodeManagerPolicyControl((byte) 0x01, (byte)0x00, (byte) 0x00);
                        MOut.G(this).println("Done");
                    }
                    catch (Exception ex)
                    {
                        MOut.G(this).print(ex.getMessage());
                    }

                    // Returning here stops a set request from also printing the status.
                    return;

                } else if(reset.equalsIgnoreCase("disable"))
                {
                    try
                    {
                        dcmCommand.enableDisableNodeManagerPolicyControl((byte) 0x00, (byte)0x00, (byte) 0x00);
                        MOut.G(this).println("Done");
                    }
                    catch (Exception ex)
                    {
                        MOut.G(this).print(ex.getMessage());
                    }
                    return;
                } //if
            }//if

            IPMIDCMOEMCommand.NodeManagerStatistics nmStat = null;

            try
            {
                // Mode 0x01 is the same mode NMStatCommand uses for its global report, here with
                // domain and policy both 0.
                nmStat = dcmCommand.getNodeManagerStatistics((byte)0x01, (byte)0x00, (byte)0x00);
            } catch(Exception e)
            {
                MOut.G(this).println(e.getMessage());
                return;
            }

            if(nmStat == null)
            {
                MOut.G(this).println("Call getNodeManagerStatistics failed");
                return;
            }

            // Only bit 0x10 is read here; the measurement bit 0x40 is not reported by this
            // command.
            if((nmStat.domainIdAndPolicyState & 0x10 ) == 0x10)
            {
                MOut.G(this).println("Node Manager is enabled");
            } else
            {
                MOut.G(this).println("Node Manager is not enabled");
            }
        } else
        {
            MOut.G(this).println("This device does not support Node Manager");
        } //if

    }//runCommand



} //class
