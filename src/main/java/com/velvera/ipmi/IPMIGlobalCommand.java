package com.velvera.ipmi;

/**
 * Wraps global commands (device ID, cold reset, self test, ACPI power state) and turns the replies
 * into result objects or booleans.
 */
public class IPMIGlobalCommand extends IPMICommand {


	public IPMIGlobalCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * IPMI Get Device ID command.
	 * 
	 * @return IPMIMessage object   The response message returned by the
	 *                              IPMI interface.
	 */
	public IPMIMessage getDeviceIDCommand() {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			data = new byte[0];
			reqMessage.setCommandAndData((byte)24, (byte)1, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}

	/**
	 * Sends the same Get Device ID request through drop instead of send, so no reply is returned
	 * to the caller.
	 */
	public void dropGetDeviceIDCommand() {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;

			data = new byte[0];

			reqMessage.setCommandAndData((byte)24, (byte)1, data);
		}
		ipmiInterface.drop(reqMessage);
	}

	/**
	 * IPMI Cold reset Command.
	 *
	 * @return IPMIMessage object   The response message returned by the
	 *                              IPMI interface.
	 */
	public IPMIMessage coldResetCommand() {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			data = new byte[0];
			reqMessage.setCommandAndData((byte)24, (byte)2, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}	

	/**
	 * IPMI Get Self Test Results command
	 */
	public IPMIMessage getSelfTestResultsCommand() {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			data = new byte[0];
			reqMessage.setCommandAndData((byte)24, (byte)4, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}

	
	/**
	 * IPMI Get ACPI Power State command
	 */	
	public IPMIMessage getACPIPowerStateCommand() {
		IPMIMessage reqMessage = new IPMIMessage();
		{
			byte[] data;
			data = new byte[0];
			reqMessage.setCommandAndData((byte)24, (byte)7, data);
		}

		IPMIMessage resMessage = ipmiInterface.send(reqMessage);

		return resMessage;
	}	
	
	

	/**
	 * This function gets the device ID data and fills out
	 * the device information.
	 * 
	 * @return DeviceInfo Device information(returns null if error occurred)
	 */
	public DeviceInfo getDevice() {
		// Stays null unless the command completes with code 0, so callers must allow for a null
		// result.
		DeviceInfo deviceInfo = null;

		IPMIMessage resMessage = getDeviceIDCommand();

		// Is the message is available?
		if( resMessage != null ) {
			// Did the command complete successfully?
			if( resMessage.completionCode == 0 ) {
				// Parse the received data.
				deviceInfo = DeviceInfo.fromRaw(resMessage.data);
			}
			else {
				// Show the error message.
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			}
		}
		else {
			// "Can't execute Get Device ID" error
			MessageCenter.getInstance().put(this, "Can't execute Get Device ID");
		}

		// Return the result.
		return deviceInfo;
	}	
	
	/**
	 * Cold reset.
	 */
	public boolean coldReset() {
		// True only when a reply arrives with completion code 0; any other outcome is reported and
		// gives false.
		IPMIMessage resMessage = coldResetCommand();

		// Is the result OK?
		if(resMessage != null) {
			// Did the command complete successfully?
			if(resMessage.completionCode == 0) {
				return true;
			}
			// Show the error message.
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			return false;
		}

		// If we can't execute the command,
		// show the error message.
		MessageCenter.getInstance().put(this, "Can't execute Cold reset command");

		return false;
	}	

	
	/**
	 * Returns null on any failure, so the main method below would throw if the self test fails.
	 */
	public SelfTestResultInfo getSelfTestResult() {
		IPMIMessage resMessage = getSelfTestResultsCommand();
		
		if ( resMessage != null ) {
			if ( resMessage.completionCode == 0 ) {
				SelfTestResultInfo selfTestResult = SelfTestResultInfo.fromRaw(resMessage.data);
				
				return selfTestResult;
			}
			else {
				// Show the error message.
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}
		else {
			// "Can't execute get self test results command" error
			MessageCenter.getInstance().put(this, "Can't execute get self test results command");
			return null;
		}
	}
	

	
	/**
	 * Returns null on any failure; a non-zero completion code is reported by its text first.
	 */
	public ACPIInfo getACPI() {
		IPMIMessage resMessage = getACPIPowerStateCommand();
		
		if ( resMessage != null ) {
			if ( resMessage.completionCode == 0 ) {
				
				ACPIInfo acpiInformation = ACPIInfo.fromRaw( resMessage.data );
				
				return acpiInformation;
			}
			else {
				// Show the error message.
				MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
				return null;
			}
		}
		else {
			// "Can't execute get ACPI Power state command" error
			MessageCenter.getInstance().put(this, "Can't execute get ACPI Power state command");
			return null;
		}
	}	

	/**
	 * getDevice can return null, in which case this check returns false; the three ID bytes are
	 * compared in the order they are stored.
	 */
	public boolean isPeppercon() {
		DeviceInfo deviceInfo = getDevice();

		// All three bytes must match, and the third must be 0.
		if ( (deviceInfo != null) && (deviceInfo.manufacturerID != null) && (deviceInfo.manufacturerID[0] == (byte)0xC5) && (deviceInfo.manufacturerID[1] == (byte)0x28) && (deviceInfo.manufacturerID[2] == 0) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as isPeppercon with a different three-byte manufacturer ID; it sends a new Get
	 * Device ID request on each call.
	 */
	public boolean isOSA() {
		DeviceInfo deviceInfo = getDevice();

		if ( (deviceInfo != null) && (deviceInfo.manufacturerID != null) && (deviceInfo.manufacturerID[0] == (byte)0xD9) && (deviceInfo.manufacturerID[1] == (byte)0x15) && (deviceInfo.manufacturerID[2] == 0) ) {
			return true;
		}
		return false;
	}	
	
	/**
	 * This is a main function provided for IPMIGlobalCommand test.
	 * 
	 */
    public static void main( String[] args ) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("192.168.10.242");
		config.setUserName("ADMIN");
		config.setPassword("ADMIN");
		// One retry with a short timeout, so an unreachable host fails quickly.
		config.setRetry(1);
		config.setTimeout(2);
		config.setCipherSuiteID((byte)3);
		config.setPrivilege((byte)4);
		
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		// A null controller means no controller was returned for this config, so there is nothing
		// to log in to.
		if ( sessionController == null) {
			System.out.println("divice didn't exist");
			return;
		}

		// Generate a IPMI Global Command object.
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);

		IPMIInterface rmcp = sessionController.startup(config);

		// Is the medium is available?
		if( rmcp != null ) {
			// Show the open success message.
			MessageCenter.getInstance().put("RMCP Login successfully");

			ipmiGlobalCommand.setIPMIInterface(rmcp);
			DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
			// getDevice returns null on failure, and this line would then throw.
			System.out.println(deviceInfo.toString());
			
			SelfTestResultInfo selfTestResultInfo = ipmiGlobalCommand.getSelfTestResult();
			System.out.println("self tset result =" + selfTestResultInfo.getResultInfo());
			System.out.println("self tset result desc =" + selfTestResultInfo.getDescriptionInfo());
						
			ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
			System.out.println("System state info = " + acpiInfo.getSystemStateInfo());
			System.out.println("System state desc = " + acpiInfo.getSystemStateDescription());
			System.out.println("Device state info = " + acpiInfo.getDeviceStateInfo());
			System.out.println("Device state desc = " + acpiInfo.getDeviceStateDescription());
			
			System.out.println("is peppercon = " + ipmiGlobalCommand.isPeppercon());
			System.out.println("is OSA       = " + ipmiGlobalCommand.isOSA());
			// Logout.
			sessionController.closeSession();
		}
		else {
			// Show the login fail message.
			MessageCenter.getInstance().put("Network error");
		}
    }
}
