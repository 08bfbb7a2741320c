/*
 * Resets Node Manager statistics, either the global ones or those of one policy. The transport is
 * chosen from the Node Manager SDR as in the other commands. An optional policy id is then parsed,
 * and resetNodeManagerStatistics is called with a mode byte, domain 0 and the id.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMResetStatCommand extends SuperBladeCommand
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


            // 0xFF is the default id; it is sent only when parameters exist but do not number
            // exactly one, because the null case passes 0 instead.
            byte policyId = (byte) 0xFF;

            if( (parameters != null) && (parameters.length == 1) )
            { //reset policy statistic
                try
                {
                    // Ids above 127 fail Byte.parseByte and end the command with the parser's
                    // message.
                    policyId = Byte.parseByte(parameters[0]);
                }
                catch (NumberFormatException ex)
                {
                    MOut.G(this).print(ex.getMessage());
                    return;
                }

            } //if

            try
            {
                // The mode depends only on whether parameters is null: null sends mode 0x00 with
                // id 0, and any array sends 0x01 with the parsed or default id.
                if(parameters == null)
                {
                    dcmCommand.resetNodeManagerStatistics((byte) 0x00, (byte)0x00, (byte) 0x00);
                }
                else
                {
                    dcmCommand.resetNodeManagerStatistics((byte) 0x01, (byte)0x00, policyId);
                } //if
		MOut.G(this).println("Done");

            }
            catch (Exception ex)
            {
                MOut.G(this).print(ex.getMessage() );
            }
        }
        else
        {
            MOut.G(this).println("This device does not support Node Manager");
        } //if


    }//runCommand


} //class
