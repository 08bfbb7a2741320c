/*
 * Updates X9 and B9 board BMC firmware from an .ima file, and can instead print the version stored
 * in a file. preValidate requires an existing file and gathers any further arguments into options.
 * runCommand either prints the file's version when "-ver" appears in options, or passes a chain of
 * gates before calling flash90: GUID check, a minimum version for the running BMC firmware, and a
 * rule that the file must not be a downgrade. Each failed gate sets status 153, and the flash
 * result gives 0 or 149. isB9 and isX9 query the BMC again on every call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIAMIYAFUCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;
import java.util.StringTokenizer;

public class IPMIFlashX9Command extends SuperBladeCommand
{	
	
	/**
	 * Holds the arguments that follow the filename, each followed by a space; preValidate resets
	 * it first, so options from an earlier run do not carry over.
	 */
	String options;
	public boolean preValidate()
    {
		options = null;
        if (parameters == null) {
            MOut.G(this).println("firmware filename is needed");
            return false;
        }
        
        // The file is checked here so that a bad path is reported before any traffic goes to the
        // device.
        File f = new File(parameters[0]);
        if (f.isFile() == false) {
        	MOut.G(this).println("File("+parameters[0]+") not found");
        	return false;
        }
        
        if (parameters.length > 1) {
            for(int i = 1 ; i < parameters.length; i++)
                options = options + parameters[i]+" ";
        }

        
        return true;
    }
	
	public boolean checkIfSupportedDevice()
    {
    	
        IPMIMessagingCommand ipmiMessagingCommand;
        ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte [] guid = ipmiMessagingCommand.getSystemGUID();
        
        if (IPMIMessagingCommand.isAMIX9GUID(guid)) {
            return true;
        }
         
        return false;
    }
	
	public void runCommand() throws Exception
	{
		boolean r = false;
		IPMIAMIYAFUCommand runei = new IPMIAMIYAFUCommand(null);
		
		// The match is case-insensitive and ignores position, so "-VERSION" also matches; this
		// branch runs before the device check and needs only the local file.
		if (options != null && options.toLowerCase().indexOf("-ver") != -1 ) {
	        showFirmwareVer(parameters[0]);
			return;
		}
		
		if (!checkIfSupportedDevice()) {
			MOut.G(this).println("Not a supported device");
			MOut.G(this).println("This command is used for updating X9 and B9 BMC firmware (*.ima)");
			statusCode = 153;
			return;
		}
		
		

		// Refuses to flash when the firmware already running on the BMC is below the minimum for
		// its board type.
		if (checkVersionIfSupportUpdate() == false) {
			
			IPMIGlobalCommand igc = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
		    DeviceInfo info = igc.getDevice();
			
			MOut.G(this).println("This BMC version is too old to firmware update (v"+ info.to3rdVersionNumber() +")");
			if (isB9())
				MOut.G(this).println("For B9 board, the version needs to be v1.13.04 or above");
			else if (isX9())
				MOut.G(this).println("For X9 board, the version needs to be v2.19.0 or above");
			statusCode = 153;
			return;
		}
		
		// The file's own version must also reach the same minimum, so a flash cannot take the
		// board back below it.
		if (isDownGrade(parameters[0])) {
			if (isB9()) 
				MOut.G(this).println("For B9 board, cannot down grade to v1.13.03 or below"); //b9 at least need >= v1.13.04
			else if (isX9())
				MOut.G(this).println("For X9 board, cannot down grade to v2.19.0 or below"); //x9 at least need >= v2.19.0
			statusCode = 153;
			return;
		}
			

		MOut.G(this).println("**************************************************************");
		MOut.G(this).println("WARNING!");
		MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
		MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
		MOut.G(this).println("for recovery.(DOS:RKCSFlsh.exe, Linux:RLin32Flsh or ");
		MOut.G(this).println("Windows:RWin32Flsh.exe ) "); 
		MOut.G(this).println("**************************************************************");
		
		runei.setMOut(MOut.G(this)); //to show the progress message
		// The connection address, user name and password from config are passed along with the
		// file name.
		r = runei.flash90(parameters[0],true,config.getIp(),config.getUserName(),config.getPassword());
		
		statusCode = (r==true) ? 0 : 149; 
	}
	

	/**
	 * B9 is tested before X9, so a board that reports both types is judged by the B9 rule.
	 */
	public boolean isDownGrade(String filename)
	{
		if (isB9() && checkIf1_13_03below(filename))
			return true;
		else if (isX9() && checkIfV1_V2_V3_Below(filename, 2, 19, 0) )
			return true;

		
		return false;
	}
    
	/**
	 * Reads the file's version string as three dot-separated decimal bytes; for example, "1.13.03"
	 * gives 1, 13 and 3, and since 3 < 4 it counts as below.
	 */
	public boolean checkIf1_13_03below(String filename)
    {
        IPMIAMIYAFUCommand runei = new IPMIAMIYAFUCommand(null);

        byte v1, v2, v3;
        v1 = v2 = v3 = 0;
        try {
            String ver = runei.checkFirmwareVersion(filename); 

            StringTokenizer st = new StringTokenizer(ver, ".");
            v1 = Byte.parseByte(st.nextToken());
            v2 = Byte.parseByte(st.nextToken());
            v3 = Byte.parseByte(st.nextToken());
        } catch (Exception ex) {}

        if (v1 < 1)
            return true;
        else if (v1 == 1 && v2 < 13) 
            return true;
        else if (v1 == 1 && v2 == 13 && v3 < 4) 
            return true;
        
        return false;
    } 
    
    /**
     * Uses the same parse as checkIf1_13_03below against a caller-given V1.V2.V3; with 2, 19, 0, a
     * file at "2.18.5" is below and "2.19.0" is not, since each test is a strict less-than.
     */
    public boolean checkIfV1_V2_V3_Below(String filename, int V1, int V2, int V3)
    {
        IPMIAMIYAFUCommand runei = new IPMIAMIYAFUCommand(null);

        byte v1, v2, v3;
        v1 = v2 = v3 = 0;
        try {
            String ver = runei.checkFirmwareVersion(filename); 

            StringTokenizer st = new StringTokenizer(ver, ".");
            v1 = Byte.parseByte(st.nextToken());
            v2 = Byte.parseByte(st.nextToken());
            v3 = Byte.parseByte(st.nextToken());
        } catch (Exception ex) {}

        if (v1 < V1)
            return true;
        else if (v1 == V1 && v2 < V2) 
            return true;
        else if (v1 == V1 && v2 == V2 && v3 < V3) 
            return true;
        
        return false;
    }
	
	
	 /**
	  * Returns false only when the detected board fails its own version test; a board that reports
	  * neither B9 nor X9 passes.
	  */
	 public boolean checkVersionIfSupportUpdate()
	 {
		 if (isB9() && checkB9VersionIfSupportUpdate() == false)
			 return false;
		 else if (isX9() && checkX9VersionIfSupportUpdate(2,19,0) == false)
			 return false;
		 
		 return true;
	 }
	 
	 public boolean isB9()
	 {
		IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        
        // If the OEM query throws, the stack trace is printed and the method falls through to
        // return true.
        try {
        	if (ipmiAMIOEMCommand.isB9() == false)
        		return false;
        	else 
        		return true;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		 
		return true;
	 }
	 
     public boolean isX9()
     {
		IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        
        // As in isB9, an exception from the query prints its stack trace and leads to true.
        try {
        	if (ipmiAMIOEMCommand.isX9() == false)
        		return false;
        	else 
        		return true;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		 
		return true;
	 }
	 
	 /**
	  * The third version field comes from the first auxiliary revision byte. The minor revision is
	  * BCD, so 19 is 13h: firmware at 1.13.03 or below is rejected, and 1.13.04 is accepted.
	  */
	 public boolean checkB9VersionIfSupportUpdate()
	 {
		IPMIGlobalCommand igc = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
	    DeviceInfo info = igc.getDevice();
	    
        byte v1 = info.getFirmwareRevision1();
        byte v2 = info.getFirmwareRevision2();
        byte v3 = info.auxiliaryFirmwareRevisionInfo[0];
           
        if (v1 < 1)
        	return false;
        else if (v1 == 1 && v2 < 19)
        	return false;
        else if (v1 == 1 && v2 == 19 && v3 <=3)
        	return false;

        return true;
	 }
	 
	 public boolean checkX9VersionIfSupportUpdate(int V1, int V2, int V3)
	 {
		IPMIGlobalCommand igc = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
	    DeviceInfo info = igc.getDevice();
	    
        byte v1 = info.getFirmwareRevision1();
        // Unlike the B9 check, the minor byte goes through ByteUtility.bcdToInt before the
        // comparison, so V2 is given in decimal form, such as 19.
        byte v2 = (byte) ByteUtility.bcdToInt(info.getFirmwareRevision2());
        // The third field is the first auxiliary revision byte, and the test is a strict
        // less-than, so 2.19.0 passes when V3 is 0.
        byte v3 = info.auxiliaryFirmwareRevisionInfo[0];
           
        
        if (v1 < V1)
        	return false;
        else if (v1 == V1 && v2 < V2)
        	return false;
        else if (v1 == V1 && v2 == V2 && v3 < V3)
        	return false;

        return true;
	 }
	 
	 /**
	  * Prints the version string read from the named file, or the exception message if it cannot
	  * be read; the status is 0 either way.
	  */
	 public void showFirmwareVer(String name)
	 {
        IPMIAMIYAFUCommand runei = new IPMIAMIYAFUCommand(null);

        try {
            String ver = runei.checkFirmwareVersion(name); 

            MOut.G(this).println(ver);
        } catch (Exception ex) {
           MOut.G(this).println(ex.getMessage());
        }
        
        statusCode = 0;
	}
	 
}
