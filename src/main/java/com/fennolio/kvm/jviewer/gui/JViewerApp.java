/*
 * Connects a remote console viewer to a server and drives everything it does afterwards: video
 * redirection, keyboard and mouse input, screen capture, virtual media and mouse-mode changes.
 * createUI must run first, because it builds the frames, the panel, the media session and the view
 * that every later method uses. The connection is either set up directly with OnConnectToServer or
 * through helpConnectToServer. helpConnectToServer keeps the credentials and resolves the host to
 * a four-byte address before it calls OnConnectToServer. After that, KVMClient (m_KVMClnt) carries
 * the video and input traffic, while short separate IPMI sessions fetch the session token and read
 * or change the mouse mode. jviewerContainer always points at whichever host (full-screen frame,
 * window frame or panel) currently shows the view, and m_wndMode records which one it is; the
 * screen-mode methods keep the two in step.
 */
package com.fennolio.kvm.jviewer.gui;

import com.fennolio.iusb.IUSBRedirSession;
import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.hid.KVMClient;
import com.fennolio.kvm.jviewer.kvmpkts.USBKeyboardRep;
import com.fennolio.kvm.jviewer.kvmpkts.USBMouseRep;
import com.fennolio.kvm.jviewer.video.JVVideo;
import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.softkeyboard.SoftKeyboardDialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class JViewerApp {

	/**
	 * Created once with the app and kept; it is bound to each new KVMClient when redirection
	 * starts, and hidden whenever redirection stops.
	 */
	SoftKeyboardDialog softKeyboardDialog = new SoftKeyboardDialog();
	private String serverIP;
	private String userID;
	private String password;
	private byte priv;

	/**
	 * When set, each successful start of redirection launches a background thread that runs
	 * cmTest, compares the screen with a reference image and ends the process with a result code.
	 */
	public static boolean cmTest = false;
	/**
	 * Values stored in m_wndMode and passed to setScreenMode to choose the host of the view.
	 */
	public static final int FULL_FRAME_MODE = 0;
	public static final int WINDOW_FRAME_MODE = 1;
	public static final int PANEL_MODE = 2;

	private JViewerParams params = new JViewerParams();
	private JFrame m_frame;
	/**
	 * The host that receives status text, window labels and menu requests; it is swapped by
	 * OnConnectToServer and by the set*ScreenMode methods.
	 */
	private JViewerContainer jviewerContainer;
	private WindowFrame m_wndFrame;
	private JViewerPanel jViewerPanel;
	
	private KVMClient m_KVMClnt;
	public JViewerView m_view;
	private FSFrame m_fsFrame;
	private IUSBRedirSession m_IUSBSession;
	public vMediaDialog m_mediaDlg = null;
	/**
	 * One of FULL_FRAME_MODE, WINDOW_FRAME_MODE or PANEL_MODE. isFullScreenMode reads it, and
	 * setFullScreenMode reads it to know which host to detach the view from.
	 */
	private int m_wndMode;
	/**
	 * In panel mode, error paths return instead of calling System.exit, and leaving full screen
	 * goes back to the panel rather than to the window frame.
	 */
	private boolean panelMode;

	/**
	 * Fetched lazily by getSessionToken and set back to null when redirection stops, so each new
	 * session asks for a fresh one.
	 */
	private String m_session_token;
	private boolean m_bUseSSL      = false;
	/**
	 * Four address bytes produced by getServerIP (or null when that failed); they go to KVMClient
	 * and are turned back into text by OnvMedia.
	 */
	private byte[]  m_serverIP;
	private int 	m_serverPort;
	private int 	m_HIDPort;
	private int		m_cdPort;
	private int		m_fdPort;
	public  boolean m_FullKeyboard = false;
	private boolean m_bVMUseSSL = false;
	private boolean m_bVideoPaused = false;
	/**
	 * Static, so every instance shares one cursor flag; setShowCursor writes it through the class.
	 */
	public static  boolean showCursor = false;
	/**
	 * True only between a successful startRedirection and the next stop; the mouse-mode threads
	 * read it to decide whether to enable the start button again after an error.
	 */
	private boolean connected = false;


	/**
	 * The window frame is the default container until OnConnectToServer or setScreenMode picks
	 * another; the view starts at 1024 x 768.
	 */
	public void createUI() {

		m_wndFrame = new WindowFrame(this);
		m_fsFrame = new FSFrame(this);
		m_IUSBSession = new IUSBRedirSession(this);
		
		jViewerPanel = new JViewerPanel(this);
		jviewerContainer =  m_wndFrame;

		m_view = new JViewerView(1024, 768, this);
	}

	public JViewerView getRCView() {
		return m_view;
	}
	
	public KVMClient getKVMClient() {
		return m_KVMClnt;
	}

	/**
	 * Both branches ask the active container, so the menu returned follows the latest mode switch.
	 */
	public JVMenu getJVMenu(){
		if(isPanelMode()) {
			return jviewerContainer.getMenu();
			
		}
		
		return jviewerContainer.getMenu();
	}

	public void setFrame(JFrame frame){
		m_frame = frame;

	}
	
	public JFrame getFrame(){
		return m_frame;
	}

	/**
	 * If the fetch fails, an error dialog appears and null is returned; the field stays null, so
	 * the next call tries again.
	 */
	public String getSessionToken() {
		if (m_session_token == null) {
			try {
				m_session_token = helpGetKVMSessionToken();

			} catch (Exception ex){
				JOptionPane.showMessageDialog(null, "Failed to get session token","Error",JOptionPane.ERROR_MESSAGE );
			}
		}

		return m_session_token;
	}

	public void setStatus(String msg)
	{
		jviewerContainer.setStatus(msg);
	}

	public void resetStatus()
	{
		jviewerContainer.resetStatus();
	}

	public boolean isFullScreenMode() {
		return m_wndMode == FULL_FRAME_MODE ? true : false;
	}

	/**
	 * Any exception thrown by the view or the container is swallowed, and the label is then left
	 * as it was.
	 */
	public void setAppWndLabel(String label){
		try{
			// With SSL the label becomes "(SSL)  " plus the text; without SSL it becomes three
			// spaces plus the text.
			String ssl = (m_bUseSSL == true) ? "(SSL) " : " ";
			m_view.GetUSBMouseMode();

			jviewerContainer.setWndLabel(ssl+" " + label);
		}
		catch(Exception e)
		{}
	}

	public void setAppWndLabelPowerOff(){
		jviewerContainer.setWndLabel(" " + LocaleStrings.GetString("D_1_JVAPP"));
	}

	public int getCDPort(){
		return m_cdPort;
	}

	public int getFDPort(){
		return m_fdPort;
	}

	public boolean isSecureConnection(){
		return m_bUseSSL;
	}

	/**
	 * The credentials must be stored before anything else, because getSessionToken, getMouseMode
	 * and setMouseMode all read these fields rather than taking parameters.
	 */
	public void helpConnectToServer(String serverIP,String userID,String password,byte priv,int serverPort,int hid_port,int cdserver_port, int fdserver_port) throws Exception
	{
		this.serverIP = serverIP;
		this.userID = userID;
		this.password = password;
		this.priv = priv;
		// The host string is resolved to four bytes here; no session token is passed in, so
		// getSessionToken fetches one over IPMI when the virtual media dialog needs it.
		OnConnectToServer(getServerIP(serverIP), serverPort, hid_port, null, false, false, cdserver_port, fdserver_port, 0x1FF);

		// If the mouse mode cannot be read from the server, both mouse-mode menu items are
		// disabled instead of showing a wrong choice.
		try {
			byte mouseMode = getMouseMode();
			getJVMenu().setMouseMode(mouseMode);
		} catch (Exception ex) {
			getJVMenu().menuItemMouseModeAbsolute.setEnabled(false);
			getJVMenu().menuItemMouseModeRelative.setEnabled(false);
		}
	}
	
	/**
	 * Uses the fixed ports 5901 for the server, 5900 for HID, 5120 for CD and 5123 for floppy.
	 */
	public void helpConnectToServer(String serverIP,String userID,String password,byte priv) throws Exception
	{
		helpConnectToServer(serverIP, userID, password, priv, 5901, 5900, 5120, 5123);
	}

	/**
	 * Opens its own IPMI session with the stored credentials and privilege, reads the token and
	 * closes the session again.
	 */
	public String helpGetKVMSessionToken() throws Exception {

		//In Command line mode, JViewer instantiates IPMI object standalone, since no interface declared
		IPMIInterfaceConfig config  = new IPMIInterfaceConfig();
		config.setIp(serverIP);
		config.setUserName(userID);
		config.setPassword(password);
		config.setPrivilege(priv);
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		
		IPMIAMIOEMCommand ipmiAMIOEMCommand  = new IPMIAMIOEMCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);

		// A null interface from startup means the login failed; the exception makes
		// getSessionToken show its error dialog.
		if(rmcp == null)
			throw new Exception("Can't login");

		ipmiAMIOEMCommand.setIPMIInterface(rmcp);
		String token = ipmiAMIOEMCommand.getKVMSessionToken();
		sessionController.closeSession();
		return token;
	}

	/**
	 * Records the connection settings, attaches the view to the panel or the window frame, and
	 * then starts either KVM or virtual media according to the user's rights; user_priv is not
	 * read here.
	 */
	public void OnConnectToServer
	(
	 byte parm_serverIP[],
	 int parm_serverPort,
	 int parm_HID_port,
	 String session_token,
	 boolean use_ssl,
	 boolean vm_use_ssl,
	 int parm_cd_port,
	 int parm_fd_port,
	 int user_priv
	)
	{
		m_serverIP     = parm_serverIP;
		m_serverPort   = parm_serverPort;
		m_HIDPort	   = parm_HID_port;
		m_session_token = session_token;
		
		// make JViewer container to be panel mode.
		if(panelMode) {
			jViewerPanel.attachView();
			m_wndMode = PANEL_MODE;
			jviewerContainer = jViewerPanel;
			JVMenu menu = jviewerContainer.getMenu();
			menu.notifyFullScreen(false);
		} else {

			//attach JViewer view to the window frame
			m_wndFrame.attachView();
			m_wndMode = WINDOW_FRAME_MODE;
			//store m_wndFrame as active frame in m_frame
			m_frame   =  m_wndFrame;
			jviewerContainer = m_wndFrame;
			JVMenu menu = jviewerContainer.getMenu();
			menu.notifyFullScreen(false);
			
		}
		
		// These settings must be in place before OnVideoStartRedirection or OnvMedia below,
		// because both of them read them.
		m_bUseSSL      = use_ssl;

		m_cdPort	   = parm_cd_port;
		m_fdPort	   = parm_fd_port;


		//set VM connection SSL property
		m_bVMUseSSL = vm_use_ssl;
		
		// When KVM is disabled, the user is asked whether to carry on. JOptionPane.NO_OPTION
		// equals 1, so answering No exits outside panel mode, or just returns in panel mode.
		// Answering Yes skips video, because the KVM branch below also requires KVM to be enabled,
		// and virtual media still starts for a vMedia user.
		if (!getParams().isKVMEnabled()) {
			int ret = JOptionPane.showConfirmDialog(m_frame,LocaleStrings.GetString("D_20_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.YES_NO_OPTION);
			if (ret == 1) {
				if (!panelMode)
				  System.exit(0);
				return;
			}
		}
		
		// video, kvm use user runs kvm
		if (getParams().isKVMUser() && getParams().isKVMEnabled())
			OnVideoStartRedirection();
		else if (getParams().isVMediaUser()) // only vmedia user run vmedia
			OnvMedia();
		
		// The local cursor starts hidden on every connect.
		OnShowCursor(false);
		Debug.out.println("isKVM User " + getParams().isKVMUser());
		Debug.out.println("isVMedia User " + getParams().isVMediaUser());
	}

	JVVideo vidClnt = null;
	/**
	 * Builds a new JVVideo and KVMClient on each call, so a restart never reuses the client from
	 * the previous session.
	 */
	public void OnVideoStartRedirection()
	{
		Debug.out.println("OnVideoStartRedirection");
		// A start after OnVideoStopRedirection (the mouse mode's restart) needs the paint buffer
		// that stop cleared for JVVideo; it is built again first.
		if (m_view.GetRedirImage() == null)
			m_view.setRCView(m_view.viewWidth(), m_view.viewHeight(), m_view.m_current_color_mode);
		vidClnt  = new JVVideo(this);
		m_KVMClnt = new KVMClient(m_serverIP, m_serverPort, m_HIDPort, vidClnt, m_bUseSSL, this);
		// A return of -1 means the connection failed; the app exits unless it runs in panel mode,
		// and in panel mode it stays disconnected.
		if(-1 == m_KVMClnt.startRedirection())
		{
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_2_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.ERROR_MESSAGE);
			if (!panelMode)
			  System.exit(0);
			connected = false;
			return;
		}
		
		// The address is published to JVFrame only after a successful start, and
		// OnVideoStopRedirection clears it again.
		JVFrame.setServerIP(m_serverIP);
		//Setting KM Listeners
		m_view.addKMListeners();
		Debug.out.println("End of OnVideoStartRedirection");
		// Asks the server for a full frame so the view fills in at once.
		OnVideoRefresh();
		if(isPanelMode()) {
			jViewerPanel.setConnectedUIStatus();
			
		}
		connected = true;
		
		// The test runs on its own thread so that its ten-second wait does not hold up the caller.
		if(cmTest) {
			Thread thread = new Thread() {
				public void run() {
					cmTest();
				}
			};
			thread.start();
		}
		
		// The new client is handed to the soft keyboard so its keys go to the current session.
		softKeyboardDialog.setKVMClient(m_KVMClnt);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = softKeyboardDialog.getSize();
		if (frameSize.height > screenSize.height) 
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		// The dialog size is first clamped to the screen and then centred; for example, an 800 x
		// 300 dialog on a 1920 x 1080 screen is placed at (560, 390).
		softKeyboardDialog.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2); 
	}

	/**
	 * Waits ten seconds for video to settle, sends DVO and a refresh, then ends the process with
	 * the code from testVideoSignal.
	 */
	public void cmTest() {
		
		try {
			Thread.sleep(10 * 1000);
		} catch (InterruptedException ex) {
			
		}
		
		m_view.sendDVO();
		
		OnVideoRefresh();
		int retVal = testVideoSignal();
		System.exit(retVal);
	}
	
	BufferedImage orgImage = null;
	BufferedImage capImage = null;
	
	/**
	 * Returns 0 on a match, 1 when there is no captured image, 2 when the reference cannot be
	 * decoded, 5 on a pixel difference, 6 when there is no reference file and 7 on a size
	 * mismatch. For codes 5, 6 and 7 the current screen is also saved.
	 */
	public int testVideoSignal() {
		orgImage = null;
		
		// No need to compare if there is no original image
	    try {
	    	// The reference is read from "kvm.bmp" in the working directory; if it cannot be read,
	    	// a snapshot is saved so it can be used as the reference later.
	    	orgImage = ImageIO.read(new File("kvm.bmp"));
	    } catch (IOException ex) {
	    	// if no compare file, will take a snapshot. 
	    	captureScreenToFile();
	    	return 6;
	    }	
	    
		capImage = m_view.GetRedirImage();
		
		if (capImage == null)
			return 1;
		
		// ImageIO.read returns null when no installed reader can decode the file.
		if (orgImage == null)
			return 2;
		
		// For a 1024 x 768 capture, the cells are 128 x 96, so the sampled x values run 64, 192, …
		// 960 and the y values 48, 144, … 720.
		int devide = 8;
		int width  = capImage.getWidth();
		int height = capImage.getHeight();
		int cellWidth = width / devide;
		int cellHeight = height / devide;
		
		// compare the pixel at the centre of each cell of an 8 x 8 grid
		for(int i = 1; i <= devide; i++) {
			for(int j = 1; j <= devide; j++) {
				int x = i * cellWidth  - cellWidth / 2;
				int y = j * cellHeight - cellHeight / 2;

				// Init RGB values to non-zero value
				int rgb1 = -1;
				int rgb2 = -1;
				boolean sizeDiff = false;
				
				// BufferedImage.getRGB throws when a point lies outside the image. Only a
				// reference that is smaller than the capture hits this; a larger reference is
				// simply sampled at the same points.
				try {
					rgb1 = capImage.getRGB(x, y);
					rgb2 = orgImage.getRGB(x, y);			
				} catch (ArrayIndexOutOfBoundsException ex) {
					sizeDiff = true;
				}
				
				// The first differing point ends the test; the size check is made before the
				// colour check.
				if (sizeDiff || rgb1 != rgb2) {
					captureScreenToFile();
					orgImage = null;
					capImage = null;
					
					if (sizeDiff) {
						System.out.println("Resolution don't match");
						return 7;
					}
					if (rgb1 != rgb2) {
						System.out.println("Color is different at (" + i + "," + j + ")");
						return 5;
					}
				}
			}
		}
		
		orgImage = null;
		capImage = null;

		return 0;
	}
	
	/**
	 * Saves the current redirected image as a BMP in the working directory, named after the server
	 * and a timestamp; a write error is only printed.
	 */
	private void captureScreenToFile() {
		BufferedImage currentImage = m_view.GetRedirImage();
		File file = new File( serverIP + "_" + getSystemDateTime() + "-kvm.bmp");
		try {
			ImageIO.write(currentImage, "bmp", file);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds "YYYY-MM-DD-HH.MM.SS.m" in local time. Every field except milliseconds is padded to
	 * two digits, so second 5 with millisecond 7 ends in "05.7".
	 */
	public static String getSystemDateTime() {
		GregorianCalendar cd1 = new GregorianCalendar();
		String dateTime = "";
		int s_yy = cd1.get(Calendar.YEAR);
		dateTime +=(s_yy +"-");

		int s_mon= cd1.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so January becomes 1 and is padded to "01".
		s_mon += 1;
		if(s_mon < 10)
			dateTime += "0";
		dateTime += (s_mon +"-");

		int s_dd =cd1.get(Calendar.DAY_OF_MONTH);
		if(s_dd < 10)
			dateTime +="0";
		dateTime +=(s_dd+"-");

		int s_hh = cd1.get(Calendar.HOUR_OF_DAY);
		if( s_hh < 10)
			dateTime +="0";
		dateTime += s_hh + ".";

		int s_min = cd1.get(Calendar.MINUTE);
		if(s_min < 10 )
			dateTime +="0";
		dateTime +=(s_min + ".");


		int s_ss = cd1.get(Calendar.SECOND);
		if(s_ss < 10)
			dateTime +="0";
		dateTime += s_ss + "." + cd1.get(Calendar.MILLISECOND);
		return dateTime;
	}

	/**
	 * Stops video redirection and clears the video buffers.
	 */
	public void OnVideoStopRedirection()
	{
		Debug.out.println("OnVideoStopRedirection");
		// Input listeners are removed first, so no keys or mouse moves are sent to a client that
		// is shutting down.
		m_view.removeKMListeners();
		JVFrame.setServerIP(null);
		if(m_KVMClnt != null)
			m_KVMClnt.stopRedirection();

		if(isPanelMode()) {
			jViewerPanel.setDisconnectedUIStatus();
		}
		
		connected = false;
		// Clearing the token makes the next getSessionToken call fetch a fresh one.
		m_session_token = null;
		
		// Drops the buffers of the video decoder, the client's fragment reader and the view.
		// OnVideoStartRedirection rebuilds the view image when it finds it null.
		vidClnt.clearBuffer();
		m_KVMClnt.getFragReader().clearBuffer();
		m_view.clearBuffer();
		// make soft keyboard dialog to be invisible.
		OnCloseSoftKeyboard();
		System.gc();
	}

	/**
	 * Both calls run on the caller's thread, so the new KVMClient is built only after the old one
	 * has stopped.
	 */
	public void OnVideoRestart()
	{
		Debug.out.println("OnVideoRestart");
		OnVideoStopRedirection();
		OnVideoStartRedirection();
	}

	/**
	 * Leaving full screen returns to the panel or to the window frame according to panelMode; in
	 * panel mode the controls are enabled again only while connected.
	 */
	public void OnVideoFullScreen(boolean state) 
	{
		Debug.out.println("OnVideoFullScreen ="+state);

		if(state) {
			setScreenMode(FULL_FRAME_MODE);
			if(panelMode && isConnected()) {
				jViewerPanel.showFullScreenModeMessage();
				jViewerPanel.setAllDisableUIStatus();
			}
		}
		else {
			if(panelMode) {
				jViewerPanel.hideFullScreenModeMessage();
				// enable the menu and the tool bar
				if(isConnected())
					jViewerPanel.setConnectedUIStatus();
				
				setScreenMode(PANEL_MODE);
				
			} else {
				setScreenMode(WINDOW_FRAME_MODE);
			}
		}
	}
	

	/**
	 * An unknown mode changes nothing, but a video refresh is still requested.
	 */
	public void setScreenMode(int screenMode) {
		switch(screenMode) {
		case FULL_FRAME_MODE:
			setFullScreenMode();
			break;
        case WINDOW_FRAME_MODE:
        	setWindowScreenMode();
			break;
	    case PANEL_MODE:
	    	setPanelScreenMode();
			break;
	    default:
	    	break;
		}
		OnVideoRefresh();
	}
	
	/**
	 * The view is detached from both frames before the panel takes it, so it has one host at a
	 * time. m_frame is set to the window frame so that dialogs have a parent.
	 */
	private void setPanelScreenMode() {
		m_fsFrame.detachView();
		m_wndFrame.detachView();
		jViewerPanel.attachView();
		m_frame   =  m_wndFrame;
		jviewerContainer = jViewerPanel;
		m_wndMode = PANEL_MODE;
		jviewerContainer.getMenu().notifyFullScreen(false);
		jviewerContainer.getMenu().refreshMenu();
	}
	
	/**
	 * Detaches the view from the full-screen frame and the panel, then makes the window frame both
	 * the container and the dialog parent.
	 */
	private void setWindowScreenMode() {
		m_fsFrame.detachView();
		jViewerPanel.detachView();
		m_wndFrame.attachView();
		m_frame   =  m_wndFrame;
		jviewerContainer = m_wndFrame;
		m_wndMode = WINDOW_FRAME_MODE;
		jviewerContainer.getMenu().notifyFullScreen(false);
		jviewerContainer.getMenu().refreshMenu();
	}
	
	/**
	 * Only the host recorded in m_wndMode is detached; when the mode is already full screen, the
	 * full-screen frame simply attaches the view again.
	 */
	private void setFullScreenMode() {
		
		if (m_wndMode == PANEL_MODE) {
			jViewerPanel.detachView();
		} else if (m_wndMode == WINDOW_FRAME_MODE){
			m_wndFrame.detachView();
		} 
		m_fsFrame.attachView();
		m_frame   =  m_fsFrame;
		jviewerContainer = m_fsFrame;
		m_wndMode = FULL_FRAME_MODE;
		jviewerContainer.getMenu().notifyFullScreen(true);
		jviewerContainer.getMenu().refreshMenu();
	    
	}

	/**
	 * Exiting is left to the active container.
	 */
	public void OnVideoExit()
	{
		Debug.out.println("OnVideoExit");
		jviewerContainer.exitApp();
	}

	/**
	 * Listeners are disabled and the paused flag set only when sendPauseVideo returns a nonzero
	 * value; OnVideoResume reverses this under the same rule.
	 */
	public void OnVideoPause()
	{
		if(!m_KVMClnt.redirection())
			return;

		if(m_KVMClnt.sendPauseVideo() != 0){
			m_view.DisableKMListeners(true);
			m_bVideoPaused = true;
		}
	}

	public void OnVideoResume()
	{
		if(!m_KVMClnt.redirection())
			return;

		if(m_KVMClnt.sendResumeVideo()!= 0){
			m_view.DisableKMListeners(false);
			m_bVideoPaused = false;
		}
	}

	/**
	 * Does nothing while redirection is not active.
	 */
	public void OnVideoRefresh()
	{
		if(!m_KVMClnt.redirection())
			return;

		m_KVMClnt.sendRefreshVideo();
	}
	
	/**
	 * Saves the current redirected image as a BMP chosen by the user; nothing is saved while
	 * redirection is off or when the view is missing.
	 */
	public void OnVideoCapture()
	{
		if(!m_KVMClnt.redirection() || m_view == null)
			return;

		String imagePath = "";

		try
		{
			boolean done = false;

			// Shows the chooser again after the user declines to overwrite an existing file.
			// Cancelling the chooser returns at once without saving.
			while(!done) 
			{	
				JFileChooser chooser = new JFileChooser();

				// The filter lists directories and names ending in lower-case ".bmp"; getExtension
				// returns the text after the last dot, or "" when there is none.
				class JpegImageFilter extends FileFilter 
				{
					public boolean accept(File f) 
					{
						String filename = f.getName();
						return filename.endsWith(".bmp") || f.isDirectory();
					}

					public String getDescription() 
					{
						return "bmp";
					}

					public String getExtension( String filePath ) 
					{
						int dot = filePath.lastIndexOf( '.' );
						return ( dot != -1 ) ? filePath.substring( dot + 1 ) : "";
					}
					
				}

				chooser.setFileFilter( new JpegImageFilter() );

				if( JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(m_frame) )
					return;

				imagePath = chooser.getSelectedFile().getAbsolutePath();

				// The extension is compared in lower case, so "shot.BMP" is kept as it is, "shot"
				// becomes "shot.bmp" and "shot.png" becomes "shot.png.bmp".
				String fileExtension = new JpegImageFilter().getExtension(imagePath).toLowerCase();
				if(!fileExtension.equals("bmp"))
					imagePath += ".bmp";

				File file = new File(imagePath);
				int ret;
				// The overwrite question is asked only when the file already exists; only a Yes
				// answer ends the loop.
				if(!file.exists() || (ret= JOptionPane.showConfirmDialog(m_frame,LocaleStrings.GetString("D_3_JVAPP"),LocaleStrings.GetString("D_4_JVAPP"),JOptionPane.YES_NO_OPTION))==JOptionPane.YES_OPTION)
				{
					done = true;
				}

				if(done)
				{
					BufferedImage  currentImage = m_view.GetRedirImage();
					File file1 = new File(imagePath);
					ImageIO.write(currentImage, "bmp", file1);
				}
			}

		} 
		catch (IOException e)
		{
			// Any write failure is reported together with the chosen path.
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_5_JVAPP") + (imagePath),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Sends a single press or release of the right Alt key so it can be held across other input,
	 * and tells the menu so its check state matches.
	 */
	public void OnKeyboardHoldRightAltKey(boolean state) 
	{
		Debug.out.println("OnKeyboardHoldRightAltKey");
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();
		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT, state);
		m_KVMClnt.sendKMMessage(keyRep);
		jviewerContainer.getMenu().notifyRAlt(state);
	}

	public void OnKeyboardHoldLeftAltKey(boolean state) 
	{
		Debug.out.println("OnKeyboardHoldLeftAltKey");
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();
		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, state);
		m_KVMClnt.sendKMMessage(keyRep);
		jviewerContainer.getMenu().notifyLAlt(state);
	}

	public void OnKeyboardLeftWindowsKeyHoldDown(boolean state) 
	{
		Debug.out.println("OnKeyboardLeftWindowsKeyHoldDown");
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();
		keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT, state);
		m_KVMClnt.sendKMMessage(keyRep);
		jviewerContainer.getMenu().notifyLWinDown(state);
	}

	/**
	 * A full press followed by a release, so no hold state is left behind and the menu is not
	 * told.
	 */
	public void OnKeyboardLeftWindowsKeyPressRelease() 
	{
		Debug.out.println("OnKeyboardLeftWindowsKeyPressRelease");
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardRightWindowsKeyHoldDown(boolean state) 
	{
		Debug.out.println("OnKeyboardRightWindowsKeyHoldDown");
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();
		keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT, state);
		m_KVMClnt.sendKMMessage(keyRep);
		jviewerContainer.getMenu().notifyRWinDown(state);
	}

	public void OnKeyboardRightWindowsKeyPressRelease() 
	{
		Debug.out.println("OnKeyboardRightWindowsKeyPressRelease");
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	/**
	 * Modifiers are pressed first and released in reverse order, so the server sees Ctrl and Alt
	 * held while Delete is tapped; the other combinations below follow the same pattern.
	 */
	public void OnKeyboardAltCtrlDel() 
	{
		Debug.out.println("OnKeyboardAltCtrlDel");
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_DELETE,KeyEvent.KEY_LOCATION_STANDARD,true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_DELETE,KeyEvent.KEY_LOCATION_STANDARD,false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardAltTab() 
	{
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_TAB,KeyEvent.KEY_LOCATION_STANDARD,true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_TAB,KeyEvent.KEY_LOCATION_STANDARD,false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardAltEsc() 
	{
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ESCAPE, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ESCAPE, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardCtrlEsc() 
	{
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ESCAPE, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ESCAPE, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardAltSpace() 
	{
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_SPACE, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_SPACE, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardAltEnter() 
	{
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ENTER, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ENTER, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardAltHyphen() 
	{
		if(!m_KVMClnt.redirection())
			return;

		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_MINUS, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_MINUS, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardAltF4() 
	{
		if(!m_KVMClnt.redirection())
			return;
		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_F4, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_F4, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardAltPrntScrn() 
	{
		if(!m_KVMClnt.redirection())
			return;
		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_PRINTSCREEN, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_PRINTSCREEN, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	/**
	 * Unlike the combinations above, this method and the F1 and Pause methods send without first
	 * checking whether redirection is active.
	 */
	public void OnKeyboardPrntScrn() 
	{
		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_PRINTSCREEN, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_PRINTSCREEN, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardF1() 
	{
		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_F1, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_F1, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	public void OnKeyboardPause() 
	{
		USBKeyboardRep keyRep = new USBKeyboardRep();

		keyRep.set(KeyEvent.VK_PAUSE, KeyEvent.KEY_LOCATION_STANDARD, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(KeyEvent.VK_PAUSE, KeyEvent.KEY_LOCATION_STANDARD, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}

	/**
	 * Sends one press and one release of a key through the given report object.
	 */
	private void SendKey(int key, int keyLocation, USBKeyboardRep keyRep)
	{
		keyRep.set(key, keyLocation, true);
		m_KVMClnt.sendKMMessage(keyRep);

		keyRep.set(key, keyLocation, false);
		m_KVMClnt.sendKMMessage(keyRep);
	}
	
	/**
	 * Only records the flag; the view or the client read m_FullKeyboard elsewhere.
	 */
	public void OnKeyboardFullKeyboard(boolean state) 
	{
		Debug.out.println("OnKeyboardFullKeyboard");
		m_FullKeyboard = state;
	}
	
	/**
	 * showCursor is set to true whatever the state. The menu shows mouse redirection as on only
	 * when syncing was requested and the view reports success.
	 */
	public void OnUSBMouseSyncCursor(boolean state) 
	{
		Debug.out.println("OnUSBMouseSyncCursor");
		showCursor = true;
		boolean ret = m_view.USBsyncCursor(state);
		if (state && !ret)
			jviewerContainer.getMenu().notifyMouseRedir(false);
		else if (state && ret)
			jviewerContainer.getMenu().notifyMouseRedir(true);
		else if (!state)
			jviewerContainer.getMenu().notifyMouseRedir(false);
	}
	
	/**
	 * Keeps the shared flag and the view's cursor in step.
	 */
	public void OnShowCursor(boolean state) {
		Debug.out.println("OnShowCursor");
		if(state){
			showCursor = true;
			m_view.ShowCursor(true);
		}else{
			showCursor = false;
			m_view.ShowCursor(false);
		}
	}


	/**
	 * Joins localized strings with a fixed version label into an information dialog.
	 */
	public void OnHelpAboutJViewer() {
		Debug.out.println("OnHelpAboutJViewer");
		JOptionPane.showMessageDialog(m_frame, 
			new StringBuilder()
					.append(LocaleStrings.GetString("A_1_GLOBAL")).append(" ").append(LocaleStrings.GetString("D_7_JVAPP")).append(" ").append("1.33.01 (SMC 2.04)")
					.append("\n")
					.append(LocaleStrings.GetString("D_8_JVAPP"))
					.toString(),
			LocaleStrings.GetString("D_9_JVAPP"),
			JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * Status 1 shows an error dialog and statuses 2 to 7 show their own information messages; any
	 * other value gets a generic message.
	 */
	public void OnSessionStopCmd(short stop_status) {

		if(stop_status == 1)
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_12_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.ERROR_MESSAGE);
		else if(stop_status == 2)
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_13_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.INFORMATION_MESSAGE);
		else if(stop_status == 4)
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_14_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.INFORMATION_MESSAGE);
		else if(stop_status == 3)
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_15_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.INFORMATION_MESSAGE);
		else if(stop_status == 5)
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_16_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.INFORMATION_MESSAGE);
		else if(stop_status == 6)
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_17_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.INFORMATION_MESSAGE);
		else if(stop_status == 7)
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_21_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.INFORMATION_MESSAGE);
		else 
			JOptionPane.showMessageDialog(m_frame,LocaleStrings.GetString("D_18_JVAPP"),LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.INFORMATION_MESSAGE);
		
		// The process ends after any stop status unless it runs in panel mode.
		if (!panelMode)
		  System.exit(0);
	}

	/**
	 * Status 0 means the server supplied a valid mode, which is applied before cursor syncing is
	 * turned on; any other status marks the mode as invalid.
	 */
	public void OnGetMouseMode(short status, byte mouse_mode)
	{
		Debug.out.println("Mouse mode response packet received");
		if(status == 0)
		{
			m_view.SetUSBMouseMode( mouse_mode );
			OnUSBMouseSyncCursor(true); //enable USB MouseSync
		}
		else
			m_view.SetUSBMouseMode(USBMouseRep.INVALID_MOUSE_MODE);
	}

	public void OnvMedia() {
        String serverIP = null;
        try {
		    // If the address bytes cannot be turned back into text, the dialog gets a null server
		    // address.
		    serverIP = InetAddress.getByAddress(m_serverIP).getHostAddress();
        } catch (UnknownHostException e) {
		    Debug.out.println("Invalid IP address");
	    }
	    // The session token is fetched here if needed, which can show an error dialog before the
	    // media dialog opens.
	    m_mediaDlg = new vMediaDialog(m_frame,m_IUSBSession, serverIP,getCDPort(),getFDPort(),m_bVMUseSSL,getSessionToken(), this);
	    m_mediaDlg.DisplayDialog();
	    // m_mediaDlg is non-null only until DisplayDialog returns, so the abnormal-stop reports
	    // update the dialog only during that time.
	    m_mediaDlg = null;
	}
	
	public void OnSoftKeyboard() {

		softKeyboardDialog.setVisible(true);
	}
	
	public void OnCloseSoftKeyboard() {
		
		softKeyboardDialog.setVisible(false);
	}
	
	/**
	 * The menu is told the view's current colour mode, while the requested color_mode is sent only
	 * to the server.
	 */
	public void OnChangeColorMode(byte color_mode) {
		JVMenu menu = getJVMenu();
		menu.notifyColorMode(m_view.m_current_color_mode);
		m_KVMClnt.send_color_mode_pkt(color_mode);
	}

	/**
	 * Stops CD-ROM redirection and refreshes the media dialog if it is still open;
	 * reportFloppyAbnormal does the same for the floppy.
	 */
	public void reportCDROMAbnormal()
	{
		m_IUSBSession.stopCDROMAbnormal();
		if( m_mediaDlg!=null )
			m_mediaDlg.updateCDROMRedirStatus();
	}

	public void reportFloppyAbnormal()
	{
		m_IUSBSession.stopFloppyAbnormal();
		if( m_mediaDlg!=null )
			m_mediaDlg.updateFloppyRedirStatus();
	}
	
	/**
	 * Only the status value 1 counts as running; the floppy check below uses the same rule.
	 */
	public boolean IsCDROMRedirRunning() {
		if ( m_IUSBSession.getCDROMRedirStatus() == 1 ) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean IsFloppyRedirRunning() {
		if ( m_IUSBSession.getFloppyRedirStatus() == 1 ) {
			return true;
		}
		else {
			return false;
		}
	}

	public JViewerParams getParams() {
		return params;
	}
	
	/**
	 * Also makes the given frame the parent of later dialogs.
	 */
	public JViewerPanel getJViewerPanel(JFrame frame) {
		m_frame = frame;
		return jViewerPanel;
	}
	
	public boolean isPanelMode() {
		return panelMode;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getUserID() {
		return userID;
	}
	
	public String getPassword() {
		return password;
	}
		
	public String getServerIP() {
		return serverIP;
	}
	
	public void setPanelMode(boolean panelMode) {
		this.panelMode = panelMode;
	}
	
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	
	public void generalErrorMessage(String message) {
		JOptionPane.showMessageDialog(m_frame,message,LocaleStrings.GetString("A_1_GLOBAL"),JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Turns a host name or dotted IPv4 text into four bytes, or returns null for blank text, for
	 * anything that is not four dot-separated numbers, or for text that will not parse.
	 */
	private static byte[] getServerIP(String ipStr) {
		boolean invalidIP = false;
		try {
			// A name that cannot be resolved is left as it is and is then parsed as dotted text.
			InetAddress hostAddress = InetAddress.getByName(ipStr);
			ipStr = hostAddress.getHostAddress();
		} catch (UnknownHostException ex) {
			// intentionally catch blank
		}
		
		if(ipStr.trim().length() <= 0) {
			return null;
		}

		// An IPv6 address does not split into four parts, so it yields null.
		String[] ipDgtStr = ipStr.split("\\.");
		if(ipDgtStr.length != 4) {
			return null;
		}

		byte[] ipDgt=new byte[4];
		for(int i=0;i<4;i++)
		{
			try
			{
				ipDgt[i] = (byte) Short.parseShort(ipDgtStr[i]);
			}
			catch (NumberFormatException ex)
			{
				return null;
			}

			if( ipDgt[i] > 255 )
				return null;
		}

		return ipDgt;
	}
	
	
	/**
	 * Switches the server to absolute mouse mode, which this code pairs with the BMC value 2, and
	 * restarts redirection; if the server already reports 2, only the menu is updated.
	 */
	public void OnMouseModeAbsolute() {
		byte mode = 0;
		try {
			// If the query fails, mode stays 0 and the user is still asked to confirm the restart.
			mode =  getMouseMode();
			if (mode == 2) {
				getJVMenu().setMouseMode(mode);
			    return;
			}
		} catch (Exception ex) {
			
		}
		int result = JOptionPane.showConfirmDialog(jViewerPanel,
				"It needs to restart KVM session. Are you sure to continue ?", "Info",
				JOptionPane.OK_CANCEL_OPTION);
		if (result != JOptionPane.OK_OPTION) {
			// On cancel the menu is set back to the queried mode, or to 0 when the query failed.
			getJVMenu().setMouseMode(mode);
			return;
		}
		// The view switches to the new mode before the restart thread begins.
		m_view.SetUSBMouseMode(USBMouseRep.ABSOLUTE_MOUSE_MODE);
		
		// Restart the redirection in the background with the new mouse mode.
		
		Thread thread = new Thread() {
			public void run() {
				 try {
					 // The work runs on a background thread so the two one-second waits and the
					 // IPMI calls do not block the caller.
					 jViewerPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					 
					 // Stopping first keeps the old session from running while the server changes
					 // mode; the waits give the server time before the new mode is read back and
					 // video starts again.
					 OnVideoStopRedirection();
					 jViewerPanel.jStartButton.setEnabled(false);
					 
					 sleep1Sec();
					 setMouseMode((byte) 2);
					 byte mode = getMouseMode();
					 getJVMenu().setMouseMode(mode);
					 
					 sleep1Sec();
					
					 OnVideoStartRedirection();
					 
					 jViewerPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				 } catch (Exception ex) {
					 // On any failure the cursor is restored, the error text is shown, and the
					 // start button is enabled again only if no connection is up.
					 jViewerPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					 if (!connected)
						 jViewerPanel.jStartButton.setEnabled(true);
					 generalErrorMessage(ex.toString());
				 }
			}
		};
		
		thread.start();
	}
	
	/**
	 * Works like OnMouseModeAbsolute but with relative mode, which this code pairs with the BMC
	 * value 1.
	 */
	public void OnMouseModeRelative() {
		byte mode = 0;
		try {
			mode =  getMouseMode();
			if (mode == 1) {
			    getJVMenu().setMouseMode(mode);
			    return;
			}
		} catch (Exception ex) {
			
		}
		int result = JOptionPane.showConfirmDialog(jViewerPanel,
				"It needs to restart KVM session. Are you sure to continue ?", "Info",
				JOptionPane.OK_CANCEL_OPTION);
		if (result != JOptionPane.OK_OPTION) {
			getJVMenu().setMouseMode(mode);
			return;
		}
		m_view.SetUSBMouseMode(USBMouseRep.RELATIVE_MOUSE_MODE);
		// Restart the redirection in the background with the new mouse mode.
		Thread thread = new Thread() {
			public void run() {
				 try {
					 jViewerPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					 
					 OnVideoStopRedirection();
					 jViewerPanel.jStartButton.setEnabled(false);
					 
					 sleep1Sec();
					 setMouseMode((byte) 1);
					 byte mode = getMouseMode();
					 getJVMenu().setMouseMode(mode);
					 
					 sleep1Sec();
					 
					 OnVideoStartRedirection();
					 jViewerPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				} catch (Exception ex) {
					jViewerPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					if (!connected)
						jViewerPanel.jStartButton.setEnabled(true);
					generalErrorMessage(ex.toString());
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Waits one second; an interrupt only shortens the wait.
	 */
	private void sleep1Sec() {
		try {
			Thread.sleep(1000);
		 } catch (InterruptedException ex) {
			
		 }
	}
	
	/**
	 * Stops CD-ROM, floppy and ISO image redirection, in that order, when the media session
	 * exists.
	 */
	public void stopVM() {
		//CDROM/floppy/isoimage redirection support
		if(m_IUSBSession != null) {
			m_IUSBSession.StopCDROMRedir();
			m_IUSBSession.StopFloppyRedir();
			m_IUSBSession.StopISORedir();
		}
	}
	
	/**
	 * Opens a separate IPMI session with the stored user and password, reads the mouse mode and
	 * closes the session.
	 */
	public byte getMouseMode() throws Exception {
		//In Command line mode, JViewer instantiates IPMI object standalone, since no interface declared
		IPMIInterfaceConfig config  = new IPMIInterfaceConfig();
		config.setIp(serverIP);
		config.setUserName(userID);
		config.setPassword(password);
		// The privilege is fixed at 0x04 here rather than taken from the priv field that the token
		// request uses.
		config.setPrivilege((byte) 0x04);
		
		IPMIAMIOEMCommand ipmiAMIOEMCommand  = new IPMIAMIOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiAMIOEMCommand);
		
		// A null controller means no session could be opened, which is reported as an
		// IPMIException to the callers.
		if (sessionController == null) {
			throw new IPMIException("Cannot connect to BMC");
		}
		
		byte mode = ipmiAMIOEMCommand.getMouseMode();
		sessionController.closeSession();
		
		return mode;
	}
	
	/**
	 * Sets the mode through its own IPMI session, like getMouseMode; it returns true after the
	 * command, and failures arrive as exceptions.
	 */
	public boolean setMouseMode(byte mode) throws Exception {
		//In Command line mode, JViewer instantiates IPMI object standalone, since no interface declared
		IPMIInterfaceConfig config  = new IPMIInterfaceConfig();
		config.setIp(serverIP);
		config.setUserName(userID);
		config.setPassword(password);
		config.setPrivilege((byte) 0x04);

		IPMIAMIOEMCommand ipmiAMIOEMCommand  = new IPMIAMIOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiAMIOEMCommand);
		
		if (sessionController == null)
		{
			throw new IPMIException("Cannot connect to BMC");
		}
				
		ipmiAMIOEMCommand.setMouseMode(mode);
		sessionController.closeSession();
		
		return true;
	}

	public boolean isShowCursor() {
		return showCursor;
	}

	/**
	 * Writes the static field, so the change is seen by every instance.
	 */
	public void setShowCursor(boolean showCursor) {
		JViewerApp.showCursor = showCursor;
	}
	
}
