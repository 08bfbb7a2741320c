/*
 * Lists every Node Manager policy it can read by probing ids one after another. After the SDR
 * check and transport choice, the upper bound defaults to 255 and can be replaced by a single
 * numeric parameter. Each id from 0 up to that bound is requested for domain 0. Ids that throw or
 * return null are skipped silently. Each policy found is printed as a separator, its power limit,
 * its state flags and its exception actions.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMScanPolicyCommand extends SuperBladeCommand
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

            // The bound is exclusive, so the default 255 probes ids 0..254, and an argument of 0
            // or a negative number prints nothing.
            int end = 255;

            if ((parameters != null) && (parameters.length == 1))
            {
                String para1 = parameters[0];

		try
                {
                    end = Integer.parseInt(para1);
                }
                catch (NumberFormatException ex)
                {
                    MOut.G(this).print(ex.getMessage() );
                    return;
                } //try

            } //if

            // Each id is cast to byte, so with a bound above 256 the request wraps: i=256 asks for
            // id 0 again while the printed id stays 256.
            for(int i = 0 ; i < end; i ++)
            {
                IPMIDCMOEMCommand.NodeManagerPolicy nmPolicy = null;

                try
                {
                    // An exception is swallowed and leaves nmPolicy null, so the next check skips
                    // that id and it produces no output.
                    nmPolicy = dcmCommand.getNodeManagerPolicy((byte) 0x00, (byte)i);
                }
                catch(Exception e)
                {
                }

                if(nmPolicy == null)
                    continue ;

                MOut.G(this).println("============================================================");
                MOut.G(this).println("Policy ID = " + i + ", Power Limit = " + ByteUtility.twoBytesToIntLSB(nmPolicy.powerLimit) + " w");

                MOut.G(this).println("Policy state:");
                // This uses the same flag layout as the single-policy command: 0x10 chooses
                // between the enabled lines, and 0x20 and 0x40 only add lines.
                if((nmPolicy.domainIDAndPolicyState & 0x10) == 0x10)
                    MOut.G(this).println(" Policy enabled");
                else
                    MOut.G(this).println(" Policy is not enabled");

                if((nmPolicy.domainIDAndPolicyState & 0x20) == 0x20)
                {
                    MOut.G(this).println(" Per Domain Node Manager policy control enabled");  
                }
            
        	    if((nmPolicy.domainIDAndPolicyState & 0x40) == 0x40)
        	    {
        		    MOut.G(this).println(" Global Node Manager policy control enabled");
        	    }

                MOut.G(this).println("Exception action:");
                // Bits 0x01 and 0x02 are tested separately, so both actions can be listed under
                // one heading.
                if((nmPolicy.policyException & 0x01) == 0x01)
                    MOut.G(this).println(" send alert");

                if((nmPolicy.policyException & 0x02) == 0x02)
                    MOut.G(this).println(" shutdown system");

            } //for
        } 
        else
        {
            MOut.G(this).println("This device does not support Node Manager");
        } //if
    }//runCommand


} //class
