/*
 * Prints Node Manager power statistics, either globally or for one policy. After the SDR check and
 * transport choice, an optional single parameter is parsed as the policy id.
 * getNodeManagerStatistics is then called with mode 0x01 when parameters is null and 0x11
 * otherwise, together with domain 0 and the id. If bit 0x40 of the returned state byte is clear,
 * the command stops after saying measurements are suspended. Otherwise it prints current, minimum,
 * maximum and average power, the timestamp, the reporting period and the enable state.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMStatCommand extends SuperBladeCommand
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

            // 0xFF remains the id when no parameter or several are given; with several, mode 0x11
            // is still sent.
            byte policyId = (byte) 0xFF;

            if( (parameters != null) && (parameters.length == 1) )
            { //get policy statistic
                try
                {
                    policyId = Byte.parseByte(parameters[0]);
                }
                catch (NumberFormatException ex)
                {
                    MOut.G(this).print(ex.getMessage());
                    return;
                }

            } //if

            IPMIDCMOEMCommand.NodeManagerStatistics nmStat = null;

            try
            {
                // The mode depends on null alone, so an empty array is treated as a policy request
                // with id 0xFF.
                nmStat = dcmCommand.getNodeManagerStatistics(
                        (parameters == null)? (byte)0x01: (byte)0x11,
                        (byte)0x00, policyId);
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

            if(parameters == null)
            {

                MOut.G(this).println("Global Power statistic");
            } 
            else
            {
                MOut.G(this).println("Policy Id = " + policyId);
            } //if

            // Without bit 0x40 none of the readings are printed, only the heading and this line.
            if((nmStat.domainIdAndPolicyState & 0x40 ) != 0x40)
            {
                //not measurement
                MOut.G(this).println("Measurements are suspended");
                return ;
            } //if

            // The power readings use twoBytesToInt, while the reporting period uses the four-byte
            // LSB-first helper, so each field keeps its own conversion.
            MOut.G(this).println("Current = " + ByteUtility.twoBytesToInt(nmStat.current) + " w");
            MOut.G(this).println("Minimum = " + ByteUtility.twoBytesToInt(nmStat.minimum) + " w");
            MOut.G(this).println("Maximum = " + ByteUtility.twoBytesToInt(nmStat.maximum) + " w");
            MOut.G(this).println("Average = " + ByteUtility.twoBytesToInt(nmStat.average) + " w");

            MOut.G(this).println("Time    = " + ByteUtility.fourByteToDate(nmStat.timeStamp) );
                

            MOut.G(this).println("Reporting Period = " +
                    ByteUtility.fourBytesToIntByLSBFirst(nmStat.statisticsReportingPeriod) + " sec");

            //check if this policy is enabled
            if(policyId == (byte)0xFF)
            {//global policy
                if((nmStat.domainIdAndPolicyState & 0x10 ) == 0x10)
                {
                    MOut.G(this).println("Node Manager is enabled");
                } else
                {
                    MOut.G(this).println("Node Manager is not enabled");
                }
            } else
            {
                if((nmStat.domainIdAndPolicyState & 0x10 ) == 0x10)
                {
                    MOut.G(this).println("Policy is enabled and Node Manager is Globally Enabled");
                } else
                {
                    MOut.G(this).println("Policy is not enabled");
                }
            } //if

            if((nmStat.domainIdAndPolicyState & 0x40) == 0x40)
                MOut.G(this).println("Measurements in progress");
            else
                MOut.G(this).println("Measurements are suspended");

        } 
        else
        {
            MOut.G(this).println("This device does not support Node Manager");
        } //if
    }




} //class
