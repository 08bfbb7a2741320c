/*
 * Keeps a location tag (data center, room, row, rack, numbers, type bytes, OEM string) as an SDR
 * record on the controller and edits it by read, modify and rewrite. Reads fetch the record
 * through the SDR command and then overlay the current IP from the LAN command. Each setter gets
 * the record with forceGetTagLocSDR, which first adds a blank record when none is found, changes
 * fields on the local object, and then updateTagLocSDR deletes the old record by recordID and adds
 * the re-encoded one. Each call builds fresh command objects on the shared interface, so nothing
 * is cached between calls. The main methods open a session, edit the tag and print it.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.loc.TagLoc;
import com.velvera.ipmi.loc.TagLocSDR;

public class IPMIOEMLocCommand extends IPMICommand{
    public IPMIOEMLocCommand(IPMIInterface ipmiInterface){
        super(ipmiInterface);
    }
    private void CMD____________(){}
    private void API____________(){}    

    public void addTagLocSDR(TagLocSDR tagLocSDR) throws IPMIException {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        ipmiSDRCommand.addSDR(tagLocSDR.toRaw());
    }

    /**
     * Returns whatever the SDR command finds, or null. The IP is filled from the LAN command on
     * each read, so the returned tag carries the controller's current address. An exception from
     * getIP itself is outside the try and propagates, even when no record exists.
     */
    public TagLocSDR getTagLocSDR() throws IPMIException {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        TagLocSDR tagLocSDR = ipmiSDRCommand.getTagLocSDR();

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(getIPMIInterface());
        final String ip = ipmiLanCommand.getIP();
        try {
            tagLocSDR.tagLoc.setIP( ip );
        } catch (Exception e){
            /* ignored; also reached when no record exists (tagLocSDR is null) */
        }

        return tagLocSDR;
    }

    /**
     * The second read runs in both branches, so the returned object always comes from the
     * controller, which matters because later updates delete by its recordID. It can still be null
     * if that read finds nothing.
     */
    public TagLocSDR forceGetTagLocSDR() throws IPMIException {
        TagLocSDR tagLocSDR = getTagLocSDR();
        if (tagLocSDR == null){
            tagLocSDR = new TagLocSDR();
            addTagLocSDR(tagLocSDR);
        }
        tagLocSDR = getTagLocSDR();

        return tagLocSDR;
    }

    /**
     * Delete comes before add, so if the add fails the record is gone. The passed object's
     * recordID is not refreshed here, so a later update should start from a fresh read.
     */
    public void updateTagLocSDR(TagLocSDR tagLocSDR) throws IPMIException {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        ipmiSDRCommand.deleteSDRRecord(tagLocSDR.recordID);
        ipmiSDRCommand.addSDR(tagLocSDR.toRaw());
    }

    /**
     * Only recordID is used; the tag contents of the argument are ignored.
     */
    public void removeTagLocSDR(TagLocSDR tagLocSDR) throws IPMIException {
        IPMISDRCommand ipmiSDRCOmmand = new IPMISDRCommand(getIPMIInterface());
        ipmiSDRCOmmand.deleteSDRRecord(tagLocSDR.recordID);
    }

    /**
     * Each single-field setter costs two reads (each with a LAN query), a possible add, and a
     * delete and add. Changing several fields is cheaper through the nine-argument setTagLoc.
     */
    public void setTagLocDataCenter(int dataCenter) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.dataCenter = dataCenter;
        updateTagLocSDR(tagLocSDR);
    }

    public void setTagLocRoom(int room) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.room = room;
        updateTagLocSDR(tagLocSDR);
    }

    public void setTagLocRow(int row) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.row = row;
        updateTagLocSDR(tagLocSDR);
    }

    public void setTagLocRack(int rack) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.rack = rack;
        updateTagLocSDR(tagLocSDR);
    }

    /**
     * Both numbers are written in the same update, so they change together or not at all.
     */
    public void setTagLocNumber(byte majorNumber, byte minorNumber) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.majorNumber = majorNumber;
        tagLocSDR.tagLoc.minorNumber = minorNumber;
        updateTagLocSDR(tagLocSDR);
    }

    public void setTagLocMBType(byte mbType) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.mbType = mbType;
        updateTagLocSDR(tagLocSDR);
    }

    public void setTagLocChassisType(byte typeID) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.chassisType = typeID;
        updateTagLocSDR(tagLocSDR);
    }

    public void setTagLocPowerType(byte typeID) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.powerType = typeID;
        updateTagLocSDR(tagLocSDR);
    }

    public void setTagLocOSType(byte typeID) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.osType = typeID;
        updateTagLocSDR(tagLocSDR);
    }

    /**
     * Conversion of the string into the tag's stored form is left to TagLoc.setOEMString.
     */
    public void setTagLocOEMString(String oemString) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.setOEMString(oemString);
        updateTagLocSDR(tagLocSDR);
    }
    
    /**
     * Copies nine fields from the argument. Its osType, IP and OEM string are not passed, so the
     * stored values of those stay as read.
     */
    public void setTagLoc(TagLoc tagLoc) throws IPMIException {
        setTagLoc(
                tagLoc.dataCenter,
                tagLoc.room,
                tagLoc.row,
                tagLoc.rack,
                tagLoc.majorNumber,
                tagLoc.minorNumber,
                tagLoc.mbType,
                tagLoc.chassisType,
                tagLoc.powerType
        );
    }
    
    /**
     * All nine fields are applied in one read, modify and rewrite, giving a single delete and add
     * pair instead of one per field.
     */
    public void setTagLoc(int dataCenter, int room, int row, int rack, byte majorNumber, byte minorNumber, byte mbType, byte chassisType, byte powerType) throws IPMIException {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.dataCenter = dataCenter;
        tagLocSDR.tagLoc.room = room;
        tagLocSDR.tagLoc.row = row;
        tagLocSDR.tagLoc.rack = rack;
        tagLocSDR.tagLoc.majorNumber = majorNumber;
        tagLocSDR.tagLoc.minorNumber = minorNumber;
        tagLocSDR.tagLoc.mbType = mbType;
        tagLocSDR.tagLoc.chassisType = chassisType;
        tagLocSDR.tagLoc.powerType = powerType;
        updateTagLocSDR(tagLocSDR);
    }

    private void CLASS____________(){}

    private void MAIN____________(){}

    /**
     * Runs only the TagLocSDR routine; main_test is reached only when called directly.
     */
    public static void main(String[] args){
        main_TagLocSDR(args);
    }
    public static void main_TagLocSDR(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.23.93");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);

        // The command is built with no interface and handed to the session factory. A null
        // controller means no session, and the routine returns without touching the record.
        IPMIOEMLocCommand ipmiOEMLocCommand = new IPMIOEMLocCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiOEMLocCommand);
        if (sessionController == null) {
            return;
        }

        try {
            TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            tagLocSDR.tagLoc.dataCenter = 2012;
            tagLocSDR.tagLoc.room = 2013;
            tagLocSDR.tagLoc.row = 2014;
            tagLocSDR.tagLoc.rack = 2016;
            ipmiOEMLocCommand.updateTagLocSDR(tagLocSDR);

            System.out.println(tagLocSDR.toString());

        } catch (IPMIException ex) {
            ex.printStackTrace();
            // The completion code comes from the message carried by the exception and is printed
            // as hex.
            System.out.println("completion code = " + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode));
        }

        // Reached after success or a caught IPMIException, so the session is closed in both cases.
        sessionController.closeSession();
    }

    /**
     * Writes every field at once, then changes one field at a time and re-reads after each change,
     * so each print differs from the one before by a single field.
     */
    public static void main_test(String[] args) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("192.168.23.102");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 0x04);

        IPMIOEMLocCommand ipmiOEMLocCommand = new IPMIOEMLocCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiOEMLocCommand);
        if (sessionController == null) {
            return;
        }

        try {
            // Most later steps add one to these starting values (1111 to 1112, 2222 to 2223),
            // which makes each printed change easy to spot.
            ipmiOEMLocCommand.setTagLoc(1111, 2222, 3333, 1024, (byte)15, (byte)(26), (byte)(37), (byte)48, (byte)59);
            TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change dataCenter to 1112");
            ipmiOEMLocCommand.setTagLocDataCenter(1112);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change room to 2223");
            ipmiOEMLocCommand.setTagLocRoom(2223);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change row to 3334");
            ipmiOEMLocCommand.setTagLocRow(3334);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change rack to 1025");
            ipmiOEMLocCommand.setTagLocRack(1025);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change number to 16,27");
            ipmiOEMLocCommand.setTagLocNumber((byte)16, (byte)27);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change MBType 33");
            ipmiOEMLocCommand.setTagLocMBType((byte)33);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change chassisType 55");
            ipmiOEMLocCommand.setTagLocChassisType((byte)55);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

            System.out.println("change PowerType 66");
            ipmiOEMLocCommand.setTagLocPowerType((byte)66);
            tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            System.out.println(tagLocSDR.toString());

        } catch (IPMIException ex) {
            ex.printStackTrace();
            System.out.println("completion code = " + ByteUtility.byteToHex(ex.getIPMIMessage().completionCode));
        }

        sessionController.closeSession();
    }
}
