/*
 * Runs a KVM session over two socket channels: one carries video and control packets, the other
 * carries HID traffic. startRedirection connects each channel, wraps it in SSL where configured,
 * and requires a pre-login header with status 0 on each one. It then starts an NWListener thread
 * and sends either a bare login header or the session token. Incoming data goes through
 * onReadEvent and onHIDReadEvent to each channel's current KVMReader. The readers swap themselves
 * in through setState and setHIDState, and call back into onNewFrame, onControlMessage or
 * onHIDPacket. m_redirection gates KM sending and stopRedirection, which tears down the listener
 * and resets both readers to their header state.
 */
package com.fennolio.kvm.jviewer.hid;

import com.fennolio.iusb.FloppyRedir;
import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.communication.Client;
import com.fennolio.kvm.jviewer.communication.NWListener;
import com.fennolio.kvm.jviewer.communication.SSLWrapper;
import com.fennolio.kvm.jviewer.gui.JViewerApp;
import com.fennolio.kvm.jviewer.gui.LocaleStrings;
import com.fennolio.kvm.jviewer.kvmpkts.IVTPPktHdr;
import com.fennolio.kvm.jviewer.kvmpkts.USBMessage;
import com.fennolio.kvm.jviewer.video.JVVideo;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JOptionPane;

/**
 * Client is responsible to create connection and transfer data over a TCP
 * channel.
 */
public class KVMClient extends Client {
	
	/**
	 * Set after an invalid HID packet. It stops onHIDReadEvent from feeding further buffered SSL
	 * bytes to the HID reader, and nothing in this class clears it.
	 */
	public boolean hid_invalid_flag=false;
	JViewerApp app;

	public static final int MAX_SCREEN_WIDTH = 1500;
	public static final int MAX_SCREEN_HEIGHT = 1500;
        public static final int MAX_FRAGMENT_SIZE = 4500000;

	/**
	 * Filled in by PreLoginPktReader when a full header arrives, and reset to null at the start of
	 * each of its reads, so startRedirection checks it after every readPreLoginPkt call.
	 */
	public IVTPPktHdr m_pktPreLoginHdr = null;
	/**
	 * Header and payload buffers of the packet in progress on each channel, shared with the reader
	 * objects; onControlMessage and onHIDPacket dispatch on the header type.
	 */
	public IVTPPktHdr m_pktHdr;
	public IVTPPktHdr m_HIDpktHdr;
	public short m_fragNum;
	public ByteBuffer m_ctrlMsg; 
	public ByteBuffer m_HIDctrlMsg; 

	private HeaderReader m_hdrReader;
	private FragNumReader m_fragNumReader;
	private FragReader m_fragReader;
	private CtrlReader m_ctrlReader;
	private HIDHeaderReader m_HIDhdrReader;
	private HIDCtrlReader m_HIDctrlReader;
	/**
	 * Current parsing stage of each channel; both start at the header readers and change only
	 * through setState, setHIDState or stopRedirection.
	 */
	private KVMReader m_reader;
	private KVMReader m_HIDreader;
	private JVVideo m_vidClnt;
	private NWListener m_NWListener;
	private volatile Thread m_NWThread;
	/**
	 * Becomes true only at the end of a successful startRedirection; it gates sendKMMessage and
	 * makes repeated start and stop calls return early.
	 */
	private boolean m_redirection = false;

	public static final int INVALID_SESSION								= 0x00;             //Invalid session
	public static final int VALID_SESSION								= 0x00;             //Valid session
	public static final int STOP_SESSION_IMMEDIATE						= 0x02;             //Stop Session when other client Validated the session
	public static final int INVALID_VIDEO_SESSION_TOKEN					= 0x03;             //Invalid session Token
	public static final int INVALID_CDROM_SESSION_TOKEN					= 0x04;             //Invalid Cdrom Session Token
	public static final int INVALID_FLOPPY_SESSION_TOKEN				= 0x05;             //Invalid Floppy Session Token

	private boolean m_bUseSSL = false;
	/**
	 * The HID channel always uses SSL because this flag is not changed in this class, while video
	 * SSL follows the constructor argument.
	 */
	private boolean m_bHIDUseSSL = true;

	public KVMClient(byte[] ipAddr, int port,int hid_port, JVVideo vidClnt, boolean bUseSSL,JViewerApp app) {
		super(ipAddr, port,hid_port);
		this.app = app;
		m_vidClnt = vidClnt; 
		m_hdrReader = new HeaderReader(this);
		m_fragNumReader = new FragNumReader(this);
		m_fragReader = new FragReader(this);
		m_ctrlReader = new CtrlReader(this);
		m_HIDhdrReader = new HIDHeaderReader(this);
		m_HIDctrlReader = new HIDCtrlReader(this);
		m_bUseSSL = bUseSSL;
		m_reader = m_hdrReader;
		m_HIDreader = m_HIDhdrReader;

		// Both wrappers stay null until startRedirection builds them, so read events before that
		// use the plain channels.
		ssl_wrapper = null;
		HIDssl_wrapper = null;
	}

	/**
	 * Invoked when network stack signals that there is data ready to read from
	 * server.
	 */
	@Override
	public void onReadEvent() {
		// With SSL, decrypted bytes sit in the wrapper's buffer. The socket is read only once that
		// buffer is drained, and a nonzero read result ends this event without any parsing.
		if(ssl_wrapper != null){
			if(ssl_wrapper.GetBytesRemaining() == 0){
				try{
					ssl_wrapper.resetReadBuffer();
					if(ssl_wrapper.read()!=0){
						return;
					}
				}
				catch(IOException e){
					Debug.out.println("Error while doing ssl_wrapper read\n" + e);	
				} 
			}
			// Each reader call consumes part of the buffer and may switch m_reader, so the loop
			// keeps dispatching until the decrypted data is used up, possibly across several
			// packets.
			while(ssl_wrapper.GetBytesRemaining() > 0){
				m_reader.read(m_sockCh, ssl_wrapper);
			}
		}
		else
		{
			// Without SSL, the current reader pulls from the channel itself, once per event.
			m_reader.read(m_sockCh,null);
		}
	}

	/**
	 * Invoked when network stack signals that there is data ready to read from
	 * server.
	 */
	@Override
	public void onHIDReadEvent() {
		if(HIDssl_wrapper != null){
			if(HIDssl_wrapper.GetBytesRemaining() == 0){
				try{
					HIDssl_wrapper.resetReadBuffer();
					if(HIDssl_wrapper.read()!=0){
						return;
					}
				}
				catch(IOException e){
					Debug.out.println("Error while doing ssl_wrapper read\n" + e);	
				} 
			}
			// Also stops as soon as an invalid HID packet has set hid_invalid_flag, leaving any
			// remaining bytes in the wrapper.
			while(HIDssl_wrapper.GetBytesRemaining() > 0 && !hid_invalid_flag){
				m_HIDreader.read(m_HIDsockCh, HIDssl_wrapper);
			}
		}
		else
		{
			if(m_HIDsockCh == null)
			Debug.out.println("m_HIDsockCh is null!!!!!");
			m_HIDreader.read(m_HIDsockCh,null);
		}
	}


	/**
	 * Called by readers to hand the video channel to its next parsing stage.
	 */
	public void setState(KVMReader reader) {
		m_reader = reader;
	}
	public void setHIDState(KVMReader reader) {
		m_HIDreader = reader;
	}

	public HeaderReader getHdrReader() {
		return m_hdrReader;
	}
	public HIDHeaderReader getHIDHdrReader() {
		return m_HIDhdrReader;
	}

	public FragNumReader getFragNumReader() {
		return m_fragNumReader;
	}

	public FragReader getFragReader() {
		return m_fragReader;
	}

	public CtrlReader getCtrlReader() {
		return m_ctrlReader;
	}

	public HIDCtrlReader getHIDCtrlReader() {
		return m_HIDctrlReader;
	}

	public void onNewFrame(ByteBuffer frame) {
		m_vidClnt.onNewFrame(frame);
	}

	/**
	 * Counts invalid HID packets across all instances; it is used only in the log line.
	 */
	static int count =0;
	public void onHIDPacket() {
		switch (m_HIDpktHdr.type) {
		
	
		case 10:	// get mouse mode response
			Debug.out.println("*** Get Mouse Mode Response");
			// flip sets the limit to the bytes written and rewinds, so get returns the first
			// payload byte, which is passed on as the mouse mode.
			m_HIDctrlMsg.flip();
			app.OnGetMouseMode(m_HIDpktHdr.status(),m_HIDctrlMsg.get());
			break; 
			
		default:
			// Any other HID packet type stops video redirection, ends the session with status 0
			// and sets hid_invalid_flag.
			short status = m_HIDpktHdr.status();
			System.out.println("*** HID Invalid packet: Packet Type:"+m_HIDpktHdr.type+", status = "+status +",count = "+(count++));
			app.OnVideoStopRedirection();
			app.OnSessionStopCmd((short) 0);
			hid_invalid_flag=true;
			break;
		}		
	}


	public void onControlMessage() {
		switch (m_pktHdr.type) {
		case 8:	// blank screen
			Debug.out.println("*** Blank screen");
			m_vidClnt.onBlankScreen(m_pktHdr.status);
			break; 

		case 9:	// stop session
			Debug.out.println("*** Stop session");
			app.OnVideoStopRedirection();
			app.OnSessionStopCmd(m_pktHdr.status);
			break;
			
		case 31:	// pre-login packet
			Debug.out.println("PRELOGIN PACKET in control mesasge????");
			break;

		case 33:	// keep-alive request
			// The reply goes out on the video channel, the same channel the request arrived on.
			send_KeepAlive_pkt();
			break;

		default:
			System.out.println("*** Video Invalid packet " + m_pktHdr.type);
			// An unknown video packet type terminates the whole process unless the viewer runs in
			// panel mode, where it is only logged.
			if(!app.isPanelMode())
				System.exit(0);
			break;
		}		
	}//end onControlMessage()

	public boolean redirection() {
		return m_redirection;
	}

	/**
	 * Connects the video and HID sockets, waits for the pre-login approval
	 * on each, starts the network listener, sends the session token and
	 * sets flag m_redirection to true.
	 *
	 * @return 0 on success, -1 on failure
	 */
	public int startRedirection() {
		// Returns 0 without reconnecting when already running. Because m_redirection is set only
		// at the very end, a failed attempt can be retried by calling again.
		if(m_redirection){
			// KVM Client Instance has already been started
			return 0;
		}
		try {		
			if (-1 == connect ()) {
				return -1;
			}
		} catch (IOException e) {
			Debug.out.println("Failed to establish connection");
			return -1;
		}
		Debug.out.println("Video socket connected");

		// An SSL setup failure stops video redirection and shows an error. Outside panel mode the
		// process then exits; in panel mode it returns -1.
		if(m_bUseSSL )
		{
			ssl_wrapper = new SSLWrapper(m_sockCh);
			try{	
				String retString = ssl_wrapper.initSSL();
				if(retString != null)
				{
					app.OnVideoStopRedirection();
					JOptionPane.showMessageDialog(app.getRCView(), retString, LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
					if(!app.isPanelMode())
						System.exit(0);
					return -1;
				}
			}catch(IOException e){
				app.OnVideoStopRedirection();
				JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_1_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
				if(!app.isPanelMode())
					System.exit(0);
				return -1;
			}
		}

		/* Read the Pre Login Packet */
		PreLoginPktReader pre_login_pktrdr = new PreLoginPktReader(this);
		// Resets the header byte count so the 7-byte header is gathered from scratch.
		pre_login_pktrdr.initialize();
		if(pre_login_pktrdr.readPreLoginPkt(m_sockCh, ssl_wrapper)  != 0)
		{
			app.OnVideoStopRedirection();
			JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_2_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
			if(!app.isPanelMode())
				System.exit(0);
			return -1;
		}
		// A nonzero approval status rejects the session; status 1 shows one message and every
		// other value shows another.
		if(m_pktPreLoginHdr.status != 0)				
		{
			app.OnVideoStopRedirection();
			if(m_pktPreLoginHdr.status == 1)
				JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_3_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_4_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);				
			if(!app.isPanelMode())
				System.exit(0);
			return -1;
		}
		Debug.out.println("Video socket approval received");

		try {		
			if (-1 == HIDconnect ()) {
				// The already connected video channel is closed when the HID connect fails.
				m_sockCh.close();
				return -1;
			}
		} catch (IOException e) {
			Debug.out.println("Failed to establish connection");
			try {
				m_sockCh.close();
			} catch (IOException ex) {
				Debug.out.println("Failed to close video socket");
			}
			return -1;
		}
		Debug.out.println("HID socket connected");

		if(m_bHIDUseSSL )
		{
			HIDssl_wrapper = new SSLWrapper(m_HIDsockCh);
			try{	
				String retString = HIDssl_wrapper.initSSL();
				if(retString != null)
				{
					app.OnVideoStopRedirection();
					JOptionPane.showMessageDialog(app.getRCView(), retString, LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
					if(!app.isPanelMode())
						System.exit(0);
					return -1;
				}
			}catch(IOException e){
				app.OnVideoStopRedirection();
				JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_5_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
				if(!app.isPanelMode())
					System.exit(0);
				return -1;
			}
		}

		/* The 2nd instance of pre login socket */
		Debug.out.println("Waiting for HID approval packet");
		// The same reader object is reused for the HID channel, so its byte count must be reset
		// here. Without the reset the count would still be 7 from the video header, so the first
		// HID bytes would push it past 7 and the read would fail.
		pre_login_pktrdr.initialize();
		if(pre_login_pktrdr.readPreLoginPkt(m_HIDsockCh, HIDssl_wrapper)  != 0)
		{
			app.OnVideoStopRedirection();
			JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_6_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
			if(!app.isPanelMode())
				System.exit(0);
			return -1;
		}
		Debug.out.println("Checking HID approval status");
		if(m_pktPreLoginHdr.status != 0)				
		{
			app.OnVideoStopRedirection();
			if(m_pktPreLoginHdr.status == 1)
				JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_3_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
			else
				JOptionPane.showMessageDialog(app.getRCView(), LocaleStrings.GetString("2_4_KVMCLIENT"), LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);				
			if(!app.isPanelMode())
				System.exit(0);
			return -1;
		}
		Debug.out.println("HID approval received successfully");

		m_NWListener = new NWListener();
		// Registers this client's channels with the listener before the listener thread is created
		// and started.
		if (-1 == m_NWListener.addChannels(this)) {
			return -1;
		}
		m_NWThread = new Thread(m_NWListener, "listener");
		m_NWListener.startListener();
		m_NWThread.start ();
		/* KVMS JWS session token */
		String dummy_token = new String("zyxwvutsr02938");
		/**
		 * If we are running in explorer mode/debug mode we will not have any session token
		 */
		if(Debug.out.isInDebugMode())
		{
			// In debug mode there is no session token, so a header of type 2 with a zero-length
			// payload is sent on the video channel instead.
			IVTPPktHdr dummyLogin = new IVTPPktHdr((byte) 2, 0, (short) 0);

			if (dummyLogin.size() != sendMessage (dummyLogin.array (), dummyLogin.size ())) {
				Debug.out.println ("Failed to send Start Redirection message");
				return -1;
			}
			OnValidVideoSession();
		}
		else
		{
			/* Video session Token */
			IVTPPktHdr VideoSessTokenPkt = new IVTPPktHdr((byte) 12, 99, (short) 0);
			String session_token = app.getSessionToken();
			// The buffer holds the header plus a fixed 99-byte payload: one zero byte, the token
			// bytes, then zero padding. With a 7-byte header and a 32-byte token that is 7 + 1 +
			// 32 + 66 zeros = 106 bytes. A token longer than 98 bytes makes put throw
			// BufferOverflowException.
			ByteBuffer bf = ByteBuffer.allocate (VideoSessTokenPkt.size() + 99);
			bf.position (0);
			bf.put (VideoSessTokenPkt.array());
			bf.put ((byte)0);	//leading zero byte before the token
			bf.put (session_token.getBytes());

			//fill the rest with zeros
			for (int i = bf.position(); i < bf.limit(); i++) {
				bf.put ((byte)0);
			}

			// Rewinds so the whole buffer, header included, is copied into the array that is sent.
			bf.position (0);
			byte[] report = new byte[bf.limit ()];
			bf.get (report);
			if (report.length != sendMessage (report, report.length)) {
				Debug.out.println ("Failed to send Session token to the card");
				return -1;
			}
			// The session is marked valid as soon as the token is sent, without waiting for any
			// reply.
			OnValidVideoSession();
		}

		return 0;
	}//end startRedirection()


	/**
	 * Only sets m_redirection, and returns 0 in every case.
	 */
	public int OnValidVideoSession() {
		m_redirection = true;

		return 0;
	}//end OnValidVideoSession()


	public void stopRedirection() { 
		if(!m_redirection){
			// KVM Client Instance has already been stopped
			return;
		}

		// Channels are removed from the listener before they are closed, and the listener is
		// destroyed afterwards.
		m_NWListener.removeChannels(this);
		close(); 
		m_NWListener.destroyListener();
		m_redirection = false;
		m_vidClnt.reset();
		// Both parsers return to their header stage and are reinitialized, so a later
		// startRedirection begins parsing at a packet boundary.
		m_reader = m_hdrReader;
		m_reader.initialize();
		m_HIDreader = m_HIDhdrReader;
		m_HIDreader.initialize();
	}//end stopRedirection()


	/**
	 * Send KM message
	 *
	 * @param msg
	 *            KM message.
	 * 
	 *            This functions makes sure that no KM messages are sent if
	 *            m_redirection == false;
	 */
	public int sendKMMessage(USBMessage msg) {
		// Messages go out on the HID channel only while a session runs; the return value is 0
		// whether or not anything was sent.
		if (m_redirection) {
			byte[] msgArray = msg.report();
			sendHIDMessage(msgArray,msgArray.length);
		}
		return 0; 
	}//end sendKMMessage()

	/******************************************************************************
	 * This function sends the Keyboard LED Status to the card
	 * INPUT : Keyboard Modifier
	 * OUTPUT : 0 on success, -1 on failure
	 *****************************************************************************/

	public int send_keybd_led_sync_pkt(byte modifiers)
	{
		// The LED byte comes from FloppyRedir.ReadKeybdLEDStatus on a newly created FloppyRedir.
		FloppyRedir floppyredir = new FloppyRedir(true,app);
		byte ledstatus = floppyredir.ReadKeybdLEDStatus();

		// The header announces a 2-byte payload: the modifiers byte followed by the LED status
		// byte, sent on the HID channel.
		IVTPPktHdr LEDStatusPkt = new IVTPPktHdr((byte) 15,2, (short) 0);

		ByteBuffer bf = ByteBuffer.allocate (LEDStatusPkt.size() + LEDStatusPkt.pktSize());

		bf.position (0);
		bf.put (LEDStatusPkt.array());

		bf.put (modifiers);
		bf.put (ledstatus);

		bf.position (0);
		byte[] report = new byte[bf.limit ()];
		bf.get (report);

		if (report.length != sendHIDMessage (report, report.length)) {
			Debug.out.println ("Failed to send LED status packet to the card");
			return -1;
		}
		return 0;
	}//end send_keybd_led_sync_pkt()

	public int send_color_mode_pkt(byte color_mode)
	{
	
		// A one-byte payload carrying the color mode, sent on the video channel.
		IVTPPktHdr ColorModePkt = new IVTPPktHdr((byte) 11,1,(short) 0);

		ByteBuffer bf = ByteBuffer.allocate (ColorModePkt.size() + ColorModePkt.pktSize());

		bf.position (0);
		bf.put (ColorModePkt.array());

		bf.put (color_mode);

		bf.position (0);
		byte[] report = new byte[bf.limit ()];
		bf.get (report);

		if (report.length != sendMessage (report, report.length)) {
			Debug.out.println ("Failed to send color mode packet to the card");
			return -1;
		}
		return 0;
	}//end send_color_mode_pkt()

	public int sendPauseVideo()
	{
		IVTPPktHdr pauseVideo = new IVTPPktHdr((byte) 6,0, (short) 0);
		
		// Header-only packet; a short send returns 1 rather than the -1 used by the other send
		// methods.
		if (sendMessage(pauseVideo.array(), pauseVideo.size()) != pauseVideo.size())
			return 1;

		return 0;                                                                    
	}//end sendPauseVideo()

	public int sendResumeVideo()
	{
		IVTPPktHdr resumeVideo = new IVTPPktHdr((byte) 7, 0, (short) 0);
		
		if (sendMessage(resumeVideo.array(), resumeVideo.size()) != resumeVideo.size())
			return 1;

		return 0;                                                                    
	}//end sendResumeVideo()

	public int sendRefreshVideo()
	{
		IVTPPktHdr refreshVideo = new IVTPPktHdr((byte) 5, 0, (short) 0);

		if (sendMessage(refreshVideo.array(), refreshVideo.size()) !=	refreshVideo.size())
			return 1;

		return 0;                                                                    
	}//end sendRefreshVideo()

	@Override
	public boolean IsVideoDataAvailable(){
		// Reports only decrypted bytes already buffered in the SSL wrapper, so without SSL the
		// result is always false.
		if(ssl_wrapper != null &&  ssl_wrapper.GetBytesRemaining() > 0)
			return	true;
		return false;

	}

	@Override
	public boolean IsHIDDataAvailable(){
		// Same check as IsVideoDataAvailable, but for the HID wrapper.
		if(HIDssl_wrapper != null &&  HIDssl_wrapper.GetBytesRemaining() > 0)
			return	true;
		return false;

	}
	public int send_KeepAlive_pkt()
	{
		// Header-only packet with payload length 0, sent on the video channel; a short send
		// returns -1.
		IVTPPktHdr KeepAlivePkt = new IVTPPktHdr((byte) 34,0, (short) 0);

		ByteBuffer bf = ByteBuffer.allocate (KeepAlivePkt.size() + KeepAlivePkt.pktSize());

		bf.position (0);
		bf.put (KeepAlivePkt.array());
		bf.position (0);
		byte[] report = new byte[bf.limit ()];
		bf.get (report);

		if (report.length != sendMessage (report, report.length)) {
			Debug.out.println ("Failed to Keep Alive packet to the card");
			return -1;
		}
		return 0;
	}
	
		
}//end class KVMClient
