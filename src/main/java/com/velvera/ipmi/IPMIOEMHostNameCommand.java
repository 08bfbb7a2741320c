/*
 * Sends an OEM host-name request through the inherited ipmiInterface and turns the reply into
 * bytes, a String or an exception. The two command methods build the request from one fixed
 * command byte pair and a leading sub-command byte, followed, when setting, by the raw name bytes.
 * The middle pair checks the reply's completion code and throws on failure. The outer pair
 * converts to and from String and reports failure as false or null instead of throwing.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

public class IPMIOEMHostNameCommand extends IPMICommand{
    MOut mout = MOut.G();
    public void setMOut(MOut mout){
        this.mout = mout;
    }
    
    public IPMIOEMHostNameCommand(IPMIInterface ipmiInterface){
        super(ipmiInterface);
    }
    
    private void OEM_HOST_NAME_CMD_________(){}
    public IPMIMessage setHostNameCommand(byte hn[]){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The payload is one byte longer than the name so the sub-command can sit at index 0; a
        // 4-byte name gives a 5-byte payload.
        byte data[] = new byte[hn.length + 1];
        // sub-command 0x01: set host name
        data[0] = 0x01;
        // Name bytes go in from index 1 unchanged, with no terminator or length byte added.
        System.arraycopy(hn, 0, data, 1, hn.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x47, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }
    public IPMIMessage getHostNameCommand(){
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte data[] = new byte[1];
        // sub-command 0x02: get host name
        data[0] = 0x02;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x47, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);

        return resMessage;
    }
    
    private void OEM_HOST_NAME_API_________(){}
    public void setHostName(byte hn[]) throws Exception {
        IPMIMessage resMessage = setHostNameCommand(hn);
        // A null reply falls through to the generic IPMIException below, while a nonzero
        // completion code is turned into an exception by ccode2Exception.
        if (resMessage != null){
            if (resMessage.completionCode != 0){
                throw(ccode2Exception(resMessage));
            }
            else{
                return;
            }
        }
        throw(new IPMIException(resMessage, "Call setHostName failed"));
    }
    
    public byte[] getHostName() throws Exception {
        IPMIMessage resMessage = getHostNameCommand();
        if (resMessage != null){
            if (resMessage.completionCode != 0){
                throw(ccode2Exception(resMessage));
            }
            else{
                // The reply's data array is returned as it stands, with no trimming or sub-command
                // byte removed here.
                byte[] ips = resMessage.data;
                return ips;
            }
        }
        
        throw(new IPMIException(resMessage, "Call getHostName failed"));
    }
    
    
    private void API_________(){}
    /**
     * getBytes uses the platform default charset; any exception is printed and collapsed into
     * false, so the caller never sees the completion code.
     */
    public boolean setIPMIHostName(String sips) throws Exception {
        IPMIOEMHostNameCommand ipmiOEMHostNameCommand = new IPMIOEMHostNameCommand(ipmiInterface);
        
        try{
            ipmiOEMHostNameCommand.setHostName(sips.getBytes());
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    public String getIPMIHostName() throws Exception {
        IPMIOEMHostNameCommand ipmiOEMHostNameCommand = new IPMIOEMHostNameCommand(ipmiInterface);
        
        try{
            byte[] bhn = ipmiOEMHostNameCommand.getHostName();
            // Decoded with the platform default charset; on any failure the method prints the
            // trace and returns null rather than throwing.
            return new String(bhn);
        }
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }
}
