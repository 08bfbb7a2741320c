/*
 * Probes a remote interface over one RMCP connection and classifies its IPMI version as 0 (1.5), 1
 * (2.0), 2 (2.0+) or 121 (unknown), which getSessionController maps to a controller. The 2.0+
 * capability request goes first, and the plain request is sent on the same connection only if that
 * test fails.
 */
package com.velvera.ipmi;

public class IPMIVersion {
	public static int checkIPMIVersion(IPMIInterfaceConfig config ) {
		final int IPMI2Plus = 2;

		//check IPMI 2.0+
		RMCP rmcp = new RMCP();
		rmcp.initialize( config);
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand( rmcp);
		IPMIMessage resMessage = ipmiMessagingCommand.GetChannelAuthenticationCapabilitiesCommandForPlus();
		if( resMessage!=null) {
			if( resMessage.completionCode == 0) {
				int msAuthenticationProtocol = resMessage.data[1];
				//only bit 7 is kept
				msAuthenticationProtocol = ((~0x7F)&msAuthenticationProtocol)&0xff;
				if( msAuthenticationProtocol > 1) {
					// Closes the socket here because this return skips the shared close below.
					rmcp.closeSocket();
					return IPMI2Plus;
				}
			}
		}

		//check IPMI 2.0
		resMessage = ipmiMessagingCommand.GetChannelAuthenticationCapabilitiesCommand();
		// Closed before the reply is inspected, so every later return leaves the socket shut.
		rmcp.closeSocket();
		if( resMessage!=null) {
			if( resMessage.completionCode == 0) {
				int ipmi20 = resMessage.data[3] ;
				if( ipmi20 == 2) {
					return 1;
				} else
					return 0;
			} else
				return 121;
		}
		return 121;
	}

	public static ISessionController getSessionController(IPMIInterfaceConfig config) {
		ISessionController sessionController = null;
		int version = checkIPMIVersion(config);

		switch (version) {
		case 0:
			sessionController = new RMCPSessionController();
			break;
		case 2:
			sessionController = new RMCPPlusSessionController();
			break;
		// Codes 1 and 121 land here, so 2.0 and unknown versions also get an RMCP+ controller.
		default:
			sessionController = new RMCPPlusSessionController();
		}
		return sessionController;
	}

	public static void main(String [] args) {
		RMCPSessionController sessionController = new RMCPSessionController();
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("10.133.99.61");
		int version = checkIPMIVersion( config);
		switch( version) {
		case 0: //for IPMI 1.5
			MessageCenter.getInstance().put("IPMI Version = 1.5");
			break;
		case 1: //for IPMI 2.0
			MessageCenter.getInstance().put("IPMI Version = 2.0");
			break;
		case 2: //for IPMI 2.0+
			MessageCenter.getInstance().put("IPMI Version = 2.0+");
			break;
		case 121:
			MessageCenter.getInstance().put("IPMI Version unknown");
			break;
		}
	}
}
