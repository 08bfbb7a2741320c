/*
 * Keeps one redirection session and one KVM session token per BMC IP in a single shared instance.
 * createIUSBRedirSession builds a session paired with a stand-alone viewer app, which forwards
 * floppy and CD-ROM abnormal reports back to that session. helpGetKVMSessionToken logs in over
 * IPMI, reads the token, closes the IPMI session and caches the token. The clear methods drop
 * cached entries so that the next call builds them again.
 */
package com.fennolio.iusb;

import com.fennolio.kvm.jviewer.gui.JViewerApp;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;

import java.util.HashMap;

public class SMCVMManager {

	/**
	 * Created eagerly, so getInstance always returns this same object.
	 */
	private static SMCVMManager instance = new SMCVMManager();
	
	/*
	 * The key is the BMC IP.
	 */
	public HashMap<String, IUSBRedirSession> hosts = new HashMap<String, IUSBRedirSession>();
	
	/*
	 * The key is the BMC IP.
	 */
	public HashMap<String, String> tokens = new HashMap<String, String>();
	
	private SMCVMManager()
	{
		
	}
	
	public static SMCVMManager getInstance()
	{
		return instance;
	}
	
	public IUSBRedirSession createIUSBRedirSession(String ip)
	{
		if(hosts.get(ip) != null)
		{
			return hosts.get(ip);
		}
		else
		{
			// The app and the session each need the other, so the app starts with null and is
			// given the session right after; before that call, the report methods would hit a null
			// session.
			JDummyViewerApp jDummyViewerApp = new JDummyViewerApp(null);
			IUSBRedirSession iusbRedirSession = new IUSBRedirSession(jDummyViewerApp);
			jDummyViewerApp.setIUSBRedirSession(iusbRedirSession);
			hosts.put(ip, iusbRedirSession);
			return iusbRedirSession;
		}
	}
	
	public String helpGetKVMSessionToken(String ip, String id, String password) throws Exception
	{
		// A cached token is returned without checking id or password, so a different login to the
		// same IP gets the first token until clearToken is called.
		if(tokens.get(ip) != null)
		{
			return tokens.get(ip);
		}
		else
		{
			IPMIInterfaceConfig config = new IPMIInterfaceConfig();
			config.setIp(ip);
			config.setUserName(id);
			config.setPassword(password);
			config.setPrivilege((byte) 4);
			ISessionController sessionController = IPMIVersion.getSessionController(config);
			IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(null);
			
			IPMIInterface rmcp = sessionController.startup(config);
			// A null interface from startup counts as a failed login; nothing is cached in that
			// case.
			if(rmcp == null)
			{
				throw new Exception("Can't login");
			}
			else
			{
				ipmiAMIOEMCommand.setIPMIInterface(rmcp);
			}
			String token = ipmiAMIOEMCommand.getKVMSessionToken();
			sessionController.closeSession();
			
			tokens.put(ip, token);
			
			return token;
		}
	}
	
	public void clearToken(String ip)
	{
		tokens.remove(ip);
	}
	
	public void clearAllTokens()
	{
		tokens.clear();
	}
	
	public void clearIUSBRedirSession(String ip)
	{
		hosts.remove(ip);
	}
	
	public void clearAllIUSBRedirSession()
	{
		hosts.clear();
	}
	
	public class JDummyViewerApp extends JViewerApp
	{
    	IUSBRedirSession usbRedireSession;
    	boolean isDebug = true;
    	
		public  JDummyViewerApp(IUSBRedirSession usbRedireSession)
		{
			this.usbRedireSession = usbRedireSession;
		}
		
		public void setIUSBRedirSession(IUSBRedirSession usbRedireSession)
		{
			this.usbRedireSession = usbRedireSession;
		}
		
		public void generalErrorMessage(String message)
		{
			// isDebug starts true and nothing shown changes it, so every message is printed.
			if(isDebug)
			{
				System.out.println(message);
			}
		}
		
		public void reportFloppyAbnormal()
		{
			usbRedireSession.stopFloppyAbnormal();
		}
		
		public void reportCDROMAbnormal()
		{
			usbRedireSession.stopCDROMAbnormal();
		}
	}
	
	public static void main(String[] args)
	{
		String ip ="192.168.12.177";
		String id = "ADMIN";
		String pw ="ADMIN";
		try
		{
			SMCVMManager smcVMManager = SMCVMManager.getInstance();
			IUSBRedirSession iUSBRedirSession = smcVMManager.createIUSBRedirSession(ip);
			String token = smcVMManager.helpGetKVMSessionToken(ip, id, pw);
			boolean result = iUSBRedirSession.simpleStartFloppyImageRedir(ip, token, "C:\\DOS50.img");
			System.out.println(result);
			//Keep the process alive while the redirection runs.
			try {
				// Keeps the main thread alive for about 1000 seconds while the redirection runs.
				Thread.sleep(1000000);
			} catch (InterruptedException e) {
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
