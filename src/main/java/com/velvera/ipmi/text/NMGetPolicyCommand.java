/*
 * Prints one Node Manager power policy read from the managed board. runCommand reads the Node
 * Manager OEM SDR through the inherited ipmiCMMOEMCommand interface and uses that record to choose
 * the transport for an IPMIDCMOEMCommand. It then parses the policy id from the first parameter
 * and requests that policy for domain 0. The returned byte fields are converted to numbers, and
 * the state and exception bits are printed as text lines. Parse and request failures print a
 * message and return instead of throwing.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMGetPolicyCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        IPMIDCMOEMCommand dcmCommand = null;
        // The SDR lookup decides whether Node Manager is present at all; a null record or one that
        // is not a Node Manager OEM record goes to the final else branch.
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(
                ipmiCMMOEMCommand.getIPMIInterface());
        SDRRecordC0h_NMOEMSDR sdr = ipmiSDRCommand.getNMSDR();

        if ((sdr != null) && sdr.isNMOEMSDR())
        {
            if(sdr.isIPMB())
            { //if this is IPMB device, using ipmb interface
                // The address and channel come from the SDR, so bridged requests reach the
                // controller that the record describes rather than the local interface.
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

            // The argument check runs after the transport is built, so a missing id still costs
            // the SDR read before the usage line appears.
            if ((parameters == null) || (parameters.length < 1))
            {
                MOut.G(this).println("getPolicy <id>");
                return;
            } //if

            byte policyId;

            try
            {
                // Byte.parseByte accepts only -128..127, so an id such as 200 throws, and its
                // message is printed in place of a policy.
                policyId = Byte.parseByte(parameters[0]);
            }
            catch (NumberFormatException ex)
            {
                MOut.G(this).print(ex.getMessage());
                return;
            }

            IPMIDCMOEMCommand.NodeManagerPolicy nmPolicy = null;

            try
            {
                nmPolicy = dcmCommand.getNodeManagerPolicy((byte) 0x00, policyId);
            }
            catch(Exception e)
            {
                MOut.G(this).print(e.getMessage());
                return ;
            } //try

            if(nmPolicy == null)
            {
                MOut.G(this).println("Call getNodeManagerStatistics failed");
                return;
            }

            // The power limit and reporting period are two-byte fields, while the correction time
            // is four bytes, each converted by its own ByteUtility helper.
            MOut.G(this).println("Power Limit = " + ByteUtility.twoBytesToIntLSB(nmPolicy.powerLimit) + " w");

            MOut.G(this).println("Correction Time limit       = " + ByteUtility.fourBytesToIntByLSBFirst(nmPolicy.correctionTimeLimit) + " ms");
            MOut.G(this).println("Statistics Reporting Period = " + ByteUtility.twoBytesToIntLSB(nmPolicy.statisticsReportingPeriod) + " s" );

            MOut.G(this).println("Policy state:");
            // domainIDAndPolicyState holds independent flag bits: 0x10 picks between the enabled
            // and not-enabled lines, while 0x20 and 0x40 only add a line when set.
            if((nmPolicy.domainIDAndPolicyState & 0x10) == 0x10)
                MOut.G(this).println("    Policy enabled");
            else
                MOut.G(this).println("    Policy is not enabled");

            if((nmPolicy.domainIDAndPolicyState & 0x20) == 0x20)
                MOut.G(this).println("    Per Domain Node Manager policy control enabled");  
            
	    if((nmPolicy.domainIDAndPolicyState & 0x40) == 0x40)
		MOut.G(this).println("    Global Node Manager policy control enabled");

            MOut.G(this).println("Policy Exception action state:");
            // The exception actions are bit flags too, so a value of 0x03 prints both lines and a
            // value of 0 prints only the heading.
            if((nmPolicy.policyException & 0x01) == 0x01)
                MOut.G(this).println("    Send alert");

            if((nmPolicy.policyException & 0x02) == 0x02)
                MOut.G(this).println("    Shutdown system");


        } 
        else
        {
            MOut.G(this).println("This device does not support Node Manager");
        } //if
    }//runCommand


} //class
