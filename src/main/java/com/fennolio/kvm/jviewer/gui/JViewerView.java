package com.fennolio.kvm.jviewer.gui;

import com.fennolio.kvm.jviewer.Debug;
import com.fennolio.kvm.jviewer.hid.KMEncode;
import com.fennolio.kvm.jviewer.hid.KVMClient;
import com.fennolio.kvm.jviewer.kvmpkts.USBKeyboardRep;
import com.fennolio.kvm.jviewer.kvmpkts.USBMouseRep;
import com.fennolio.kvm.jviewer.video.ColorTable;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Component that buffers and paints the redirected video and forwards local keyboard and mouse input to the host.
 * <p>
 * The paint buffer is a BufferedImage whose type depends on the current color mode; its backing array can be accessed
 * directly so that incoming video data can be written into it.
 */
@SuppressWarnings("serial")
public class JViewerView extends JComponent  
{
    JViewerApp      app;

    public static final int	DEFAULT_VIEW_WIDTH	= 1024;
    public static final int	DEFAULT_VIEW_HEIGHT	= 768;
    
    // For redirection of mouse cursor, minimum panel size
    private static final int REL_MOUSE_MIN_WND_WIDTH = 200;
    private static final int REL_MOUSE_MIN_WND_HEIGHT = 200;
    
    // Linux Relative Mouse Mode(RMM) 
    // Constants for mouse acceleration which helps to reach corner window in linux relative mouse mode

    private static final int MOUSE_ACCELERATION = 2;
    private static final int ACCEL_THRESHOLD = 4;

    private int	m_width;	// desired width and height
    private int m_height;
    
    private int m_act_width;	// Actual width and height - includes padding
    private int m_act_height;	// needed for USB mice etc. 
    
    private BufferedImage m_image		= null;	// out painting image		

    // mouse event handling

    private int	m_mousePrevX = 0;
    private int	m_mousePrevY = 0;

    private KMEncode m_keyCoder; // key maps

    RCMouseListener  m_mouseListener;
    RCKeyListener    m_keyListener;
    
    public static final boolean m_isG4 = true;

    private USBKeyboardRep	m_USBKeyRep;
    private USBMouseRep		m_USBMouseRep;
    private byte			m_USBMouseMode = USBMouseRep.INVALID_MOUSE_MODE;
    
    private int lastX = -1;
    private int lastY = -1;
    
    // For switch between various bit per pixel mode.
    public byte m_current_color_mode = 8;
    
    private boolean m_bLeftCtrlDown = false;
    private boolean m_bRightCtrlDown = false;
    private boolean m_bLeftAltDown = false;
    private boolean m_bRightAltDown = false;
    
    private boolean m_bMouseRedirRunning = false;
    
    // A boolean to handle events when mouseover the window
    private boolean m_bMouseWasOut = true;
    
    public JViewerView(int width, int height, JViewerApp app)
    {
		super();
		this.app = app;
		
		// The initial color mode is 8, so the first buffer is the 16-bit one.
		setRCView(width,height, m_current_color_mode );
				
		// keyboard and mouse report objects sent to the host
		m_USBKeyRep = new USBKeyboardRep();
		m_USBMouseRep = new USBMouseRep();
		
		// setup user input devices and focus policy
		m_mouseListener = new RCMouseListener();
		m_keyListener = new RCKeyListener();
		
		setFocusable(true);
		// Tab and Shift+Tab then reach keyPressed and are forwarded to the host instead of moving
		// focus.
		setFocusTraversalKeysEnabled(false);
		addFocusListener(new RCFocusListener());
		
		addMouseListener(new RCDoubleClickListener());
    }
	
    public void addKMListeners()
    {
    	// Only the key listener is managed here; USBsyncCursor adds and removes the mouse
    	// listeners.
    	addKeyListener(m_keyListener);
    }
    
    public void removeKMListeners()
    {
    	removeKeyListener(m_keyListener);
    }
	
    public void DisableKMListeners(boolean disable)
    {
    	// The double-click listener keeps its own flag and is not affected.
    	m_mouseListener.DisableEvents(disable);
    	m_keyListener.DisableEvents(disable);
    }
    
    /**
     * This method returns the in memory paint buffer on which the client session can write data.
     */
    public short[] imageMemory()
    {
    	// Returns the live array of the current buffer. It is null unless the mode is 8 (USHORT
    	// buffer). setRCView builds a new image, so callers must fetch the array again after every
    	// resize or mode change.
    	WritableRaster r = m_image.getRaster();
    	DataBuffer buf = r.getDataBuffer();
    	if (buf instanceof DataBufferUShort)
    	{
    		DataBufferUShort dbuf = (DataBufferUShort)buf;
	    	return dbuf.getData();
    	}
    	return null;
    }
    
    // Byte paint buffer, used for the indexed color modes.
    public byte[] imageMemory_ByteArray()
    {
    	// Non-null only for the indexed modes (2, 3, 9, 10). Like imageMemory, it goes stale when
    	// the buffer is rebuilt.
    	WritableRaster r = m_image.getRaster();
    	DataBuffer buf = r.getDataBuffer();
    	if (buf instanceof DataBufferByte)
    	{
    		
    		DataBufferByte dbuf = (DataBufferByte)buf;
	    	return dbuf.getData();
    	}
    	return null;
    }

    /**
     * Get the client view width
     */
    public int viewWidth()
    {
		return m_width; 
    }

    /**
     * Get the client view height
     */
    public int viewHeight()
    {
		return m_height;
    }
	
    /**
     * Set the size of the view and rebuild the paint buffer for the given color mode.
     */
    public void setRCView(int width, int height, byte color_model)
    {
    	m_width = width;
    	// Input bounds checks use m_act_*, while reports carry m_width/m_height. For a 608-high
    	// view, rows 600-607 are ignored for mouse input.
    	m_act_width = width;
    	
    	m_height = height;
    	m_act_height = height;
    	if (m_act_height == 608)
    		m_act_height = 600;	// Remote is 600, but pkt size is 608
    	
    	m_current_color_mode = color_model;
	
		Debug.out.println("View - width: " + m_width + " height: " + m_height);
	
		setSize(width,height);
	
		// establish the preferred and max size (these are set to the same thing)
		setPreferredSize(new Dimension(width,height));				
		setMaximumSize(new Dimension(width,height));
		
		// the paint buffer must match the new view size and color mode
		prepareBufImage();

      }


     @Override
     public void update(Graphics g)
     {
		paint(g);
     }
     @Override
     public void paint(Graphics g)
     {
         // draw only the intersection of the view and clip bounds.
         try
         {
	    	 Rectangle full_view = new Rectangle(0,0,m_width,m_height);
	    
	    	 Rectangle r = full_view.intersection(g.getClipBounds());
	    	 // Any exception leaves the region unpainted: a null clip, a clip that does not
	    	 // overlap the view, or a buffer cleared by clearBuffer.
	    	 BufferedImage rgn = m_image.getSubimage(r.x,r.y,r.width,r.height);
	    	 g.drawImage(rgn,r.x,r.y, null);
         }
         catch (Exception e)
         {
        	 
         }
     }

    /**
     * This method allows the cursor for the viewer component to be changed on the fly.
     */
    public void ShowCursor(boolean show)
    {
    	if(show)
    	{
    		// A null cursor makes the component use its parent's cursor.
    		setCursor(null);
    	}
    	else
    	{
    		// A fully transparent custom cursor hides the pointer over the view.
    		BufferedImage invisCursor = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);
    		Cursor invisibleCursor =	Toolkit.getDefaultToolkit().createCustomCursor(invisCursor, new java.awt.Point(0, 0), "Invisible Cursor");
    		setCursor(invisibleCursor);
    	}
    }
 
    /*
     * Set the USB Mouse Mode
     */
    public void SetUSBMouseMode(byte mode)
    {
    	m_USBMouseMode = mode;
    }
    /*
     * Return the current USB mouse mode
     */
    public byte GetUSBMouseMode()
    {
    	return m_USBMouseMode;
    }
    
    /*
     * In relative mouse mode the cursor on the host is resynced every time the local cursor
     * moves back into the viewer window, since local and remote cursors can go out of sync
     * while the cursor is outside the window. The remote cursor is first pushed to the top-left
     * corner and then moved to the current local position.
     */
    private void mouse_resync_linux_mode( int x, int y )
    {
		// Pushes the remote cursor toward the top-left by a full view size. With 1024x768 this is
		// 9 split reports (8x126+16 across, 6x126+12 down), and each one goes through the
		// relative-mode sender.
		m_mouseListener.splitandsend(-m_width, -m_height, true );
		
		// The position is read from the pointer itself, not from the event. lastX/lastY then
		// become the base for the next relative displacement.
		Point currMousePos = MouseInfo.getPointerInfo().getLocation();
		SwingUtilities.convertPointFromScreen(currMousePos, this);
		lastX =(int)currMousePos.getX();
		lastY =(int)currMousePos.getY();
		m_mouseListener.splitandsend(lastX, lastY, true);
    }
    
    /**
     * This method allows to start or stop redirection of mouse
     */
    public boolean USBsyncCursor(boolean state)
    {
		// Add mouse listeners if they are not already added	
		if(state)
		{
			// Returning early keeps the listener from being added twice; a second registration
			// would send every event twice.
			if(m_bMouseRedirRunning)
				return true;
			
			if(m_USBMouseMode == USBMouseRep.INVALID_MOUSE_MODE)
				{
					app.generalErrorMessage(LocaleStrings.GetString("E_2_JVIEW"));
					return false;
				}
			
			if(m_USBMouseMode == USBMouseRep.RELATIVE_MOUSE_MODE)
			{
				// the position is resynced on the first relative movement, so just mark it here
				m_bMouseWasOut = true;
			}
			else if(m_USBMouseMode == USBMouseRep.OTHER_MOUSE_MODE)
			{
				// Set the mouse redirection x,y to the current position to avoid jump
				Point currMousePos = MouseInfo.getPointerInfo().getLocation();
				SwingUtilities.convertPointFromScreen(currMousePos, this);
				// Starting from the current pointer position keeps the first relative move from
				// being measured against -1,-1.
				lastX =(int)currMousePos.getX();
				lastY =(int)currMousePos.getY();
			}
			
			this.addMouseListener(m_mouseListener);
			this.addMouseMotionListener(m_mouseListener);
			m_bMouseRedirRunning = true;
		}
		else
		{		
			this.removeMouseListener(m_mouseListener);
			this.removeMouseMotionListener(m_mouseListener);
			m_bMouseRedirRunning = false;
			//When we next redirect mouse, it will be in a new window
			m_bMouseWasOut = true;
		}
		
		return true;
    }
    
    /**
     * Get a reference to the underlying image so that it can be drawn elsewhere.
     */
    public BufferedImage  GetRedirImage()
    {
    	return m_image;
    }
    
    
    /*==============================================================================
     * prepareBufImage()
     *      Create the apropriate type of BufferedImage, given the current color mode.
     */
    private void prepareBufImage()
    {
		// Mode 8 gets a 16-bit 5-5-5 buffer and the other known modes get byte-indexed buffers.
		// For any other mode, no new buffer is made and m_image stays as it was, yet the menu is
		// still told the new mode.
		if(m_current_color_mode == 8)
		{
		    m_image  = new BufferedImage(m_width, m_height, BufferedImage.TYPE_USHORT_555_RGB);
		}
		else if(m_current_color_mode == 9)
		{
		    m_image  = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_INDEXED, ColorTable.get7BitDirectIndexColorModel());
		}
		else if(m_current_color_mode == 10)
		{
		    m_image  = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_INDEXED, ColorTable.get4BitPaletteIndexColorModel());
		}
		else if(m_current_color_mode == 3)
		{
		    m_image  = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_INDEXED, ColorTable.get4BitGreyIndexColorModel());
		}
		else if(m_current_color_mode == 2)
		{
		    m_image  = new BufferedImage(m_width, m_height, BufferedImage.TYPE_BYTE_INDEXED, ColorTable.get3BitGreyIndexColorModel());
		}
		else
		{
		    JOptionPane.showMessageDialog(this,LocaleStrings.GetString("E_8_JVIEW"),
			LocaleStrings.GetString("A_1_GLOBAL"), JOptionPane.ERROR_MESSAGE);
		}
		// update the "current" color mode in the menu.
		if (this.app != null)
        { // If app isn't set, then we aren't hooked up properly from the menu yet (eg:  right at program start).
		    app.getJVMenu().notifyColorMode(m_current_color_mode);
		}
    }
    /*
     * Sends the keys D, V, O and Enter to the host.
     */
    public void sendDVO()
    {
		KVMClient kvmClnt = this.app.getKVMClient();
		
		// send DVO - "DVO\n" 
		m_USBKeyRep.set(0x44,1,true);	// alphaNumeric 0x44 = D
		kvmClnt.sendKMMessage(m_USBKeyRep);
		m_USBKeyRep.set(0x44,1,false);
		kvmClnt.sendKMMessage(m_USBKeyRep);
		m_USBKeyRep.set(0x56,1,true);	// V
		kvmClnt.sendKMMessage(m_USBKeyRep);
		m_USBKeyRep.set(0x56,1,false);
		kvmClnt.sendKMMessage(m_USBKeyRep);
		m_USBKeyRep.set(0x4f,1,true);	// O
		kvmClnt.sendKMMessage(m_USBKeyRep);
		m_USBKeyRep.set(0x4f,1,false);
		kvmClnt.sendKMMessage(m_USBKeyRep);
		m_USBKeyRep.set(KeyEvent.VK_ENTER,1,true);	// enter 
		kvmClnt.sendKMMessage(m_USBKeyRep);
		m_USBKeyRep.set(KeyEvent.VK_ENTER,1,false);	// release enter
		kvmClnt.sendKMMessage(m_USBKeyRep);
    }
    private void wait100ms()
    {
		try {
		    Thread.sleep(100);
		    
		} catch (InterruptedException ex) {
		}
    }
    public void clearBuffer()
	{
		if (m_image != null)
	    {
		    // After this, imageMemory throws and paint draws nothing until setRCView builds a new
		    // buffer.
		    m_image = null;
	    }
	}	

    //=================RCKeyListener=======================================================================================

    class RCKeyListener extends java.awt.event.KeyAdapter
	{
		private boolean m_bDisable = false;
		
		public void DisableEvents(boolean disable)
		{
			m_bDisable = disable;
		}
		
		public void keyPressed(KeyEvent e)
		{
		 if(m_bDisable)
			{
				e.consume();
				return;
			}			
	
		    KVMClient kvmClnt = app.getKVMClient();
		    
		    // the Windows key is not forwarded
		    if( (e.getKeyCode() == KeyEvent.VK_WINDOWS) )
		    {
				e.consume();
				return;
		    }
			
			// for caps, num and scroll lock only a keyboard LED sync is sent
		    if( (e.getKeyCode() == KeyEvent.VK_NUM_LOCK) 
		    	|| (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK) 
		    	|| (e.getKeyCode() == KeyEvent.VK_SCROLL_LOCK) )
		    {
		    	// Lock keys themselves are never sent as key reports; only an LED sync with the
		    	// current modifiers is sent.
		    	kvmClnt.send_keybd_led_sync_pkt(m_USBKeyRep.getModifiers());
				e.consume();
				return;
		    }
	
				// handle menu shortcut events
				if (  (!app.m_FullKeyboard) && (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK )
				{
					if (app.isFullScreenMode())
					{
					    if(e.getKeyCode() == 0x46) //f
					    	app.OnVideoFullScreen(false);
					    else if(e.getKeyCode() == 0x4D) //m
					    {
					    	if(m_bMouseRedirRunning)
					    		app.OnUSBMouseSyncCursor(false);
					    	else
					    		app.OnUSBMouseSyncCursor(true);
					    }
					   else if(e.getKeyCode() == 0x43) //c
					   {
							if(JViewerApp.showCursor) 
							{
								app.OnShowCursor(false);
								app.getJVMenu().notifyShowCursor(true);
							}
							else
							{
								app.OnShowCursor(true);
								app.getJVMenu().notifyShowCursor(false);
							}
					   }
	
					e.consume();
					}
					return;
				}
		
				// remember the Left & Right Ctrl and Alt for Focus handling
				if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK )
				{
					// The location tested is that of the key just pressed. Any location other than
					// 2 sets the right flag, including a letter typed while Ctrl is held.
					if(e.getKeyLocation() == 2) // VK_LEFT_CTRL location
						m_bLeftCtrlDown = true;
					else
						m_bRightCtrlDown = true;
				}

				if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK )
				{
					if(e.getKeyLocation() == 2) // VK_LEFT_ALT location
						m_bLeftAltDown = true;
					else
						m_bRightAltDown = true;
				}
				
				if( e.getKeyCode() == KeyEvent.VK_F1 )
				{
				}
					// all other keys are transmitted to the host
					m_USBKeyRep.set(e.getKeyCode(),e.getKeyLocation(),true);
					kvmClnt.sendKMMessage(m_USBKeyRep);
				
				e.consume();
		}
		
		public void keyReleased(KeyEvent e) 
		{ 
		 if(m_bDisable)
			{
				e.consume();
				return;
			}
		     KVMClient kvmClnt = app.getKVMClient();
		     
		     // Outside full keyboard mode, while Alt is held, the release goes nowhere: it is not sent to the host, and the
		     // Ctrl flags are not cleared. The Alt flags are cleared only in focusLost.
		     if ( (!app.m_FullKeyboard) && (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK )
		     {
		    	 return;
		     }
		     
			// remember the Left & Right Ctrl for Focus handling
			if((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK)
			{
				if(e.getKeyLocation() == 2) // VK_LEFT_CTRL location
					m_bLeftCtrlDown = false;
				else
					m_bRightCtrlDown = false;
			}
			
		     m_USBKeyRep.set(e.getKeyCode(),e.getKeyLocation(),false);
		     kvmClnt.sendKMMessage(m_USBKeyRep);
  	  		
		     e.consume() ;
		}
    }
    //=================End of RCKeyListener=======================================================================================


    //=================RCDoubleClickListener=======================================================================================
    class RCDoubleClickListener extends MouseInputAdapter
	{
		private boolean m_bDisable = false;
		
		public void DisableEvents(boolean disable)
		{
			m_bDisable = disable;
		}
		
		public void StartMouseRedirectionOnDblClick()
		{

		}

		public void mouseClicked(MouseEvent e)
		{
			if(m_bDisable)
			{
				e.consume();
				return;
			}
			
			// If double click and if redirection not started, start it
			if(e.getClickCount() == 2 && m_bMouseRedirRunning == false)
			{
				Debug.out.println("Double click");
				// Double click only starts redirection; stopping it goes through the menu or Alt+M
				// in full screen.
				app.OnUSBMouseSyncCursor(true);
			}
		}
    }
    //=================End of RCDoubleClickListener================================================================================

    //=================RCMouseListener=======================================================================================
    class RCMouseListener extends MouseInputAdapter
    {
    	public static final byte MOUSE_MOVE = 0x00;
    	public static final byte LBUTTON_DOWN = 0x01;
    	public static final byte RBUTTON_DOWN = 0x02;
    	public static final byte MBUTTON_DOWN = 0x04;
    	
    	private byte m_btnStatus = 0x00;
    	
		private boolean m_bDisable = false;
		
		public void DisableEvents(boolean disable)
		{
			m_bDisable = disable;
		}
		
		@Override
		public void mousePressed(MouseEvent e)
		{
		    KVMClient kvmClnt = app.getKVMClient();
		    
			// Put focus into frame
			e.getComponent().requestFocusInWindow();
			
			// Focus is requested before the disable check, so even disabled clicks give the view
			// keyboard focus.
			int curX = e.getX();
			int curY = e.getY();
			
			// clamp negative coordinates
			if(curX < 0) curX = 0;
			if(curY < 0) curY = 0;
			
			if(m_bDisable)
			{
				e.consume();
				return;
			}			
		    switch(e.getButton())
		    {
			case MouseEvent.BUTTON1:
			    m_btnStatus |= LBUTTON_DOWN;
			    break;
				
			case MouseEvent.BUTTON2:
			    m_btnStatus |= MBUTTON_DOWN;
			    break;
				
			case MouseEvent.BUTTON3:
			    m_btnStatus |= RBUTTON_DOWN;
			    break;
				
			// Buttons other than 1-3 are ignored and not consumed.
			default:
			    return;
		    }
		    
		    if(( curX < m_act_width) && ( curY < m_act_height))	// only if inside window
			{     
		    	// Button reports carry zero movement; m_btnStatus accumulates, so left then right
		    	// held gives 0x03.
		    	m_USBMouseRep.set(m_btnStatus, 0, 0, m_USBMouseMode, m_width, m_height);
		    	kvmClnt.sendKMMessage(m_USBMouseRep);
			}
		   
		}
		@Override
		public void mouseReleased(MouseEvent e)
		{
		    KVMClient kvmClnt = app.getKVMClient();
	
			int curX = e.getX();
			int curY = e.getY();
			
			// clamp negative coordinates
			if(curX < 0) curX = 0;
			if(curY < 0) curY = 0;
			
			if(m_bDisable)
			{
				e.consume();
				return;
			}
			
		    switch(e.getButton())
		    {
			case MouseEvent.BUTTON1:
			    m_btnStatus &= ~LBUTTON_DOWN;
			    break;
				
			case MouseEvent.BUTTON2:
			    m_btnStatus &= ~MBUTTON_DOWN;
			    break;
				
			case MouseEvent.BUTTON3:
			    m_btnStatus &= ~RBUTTON_DOWN;
			    break;
				
			default:
			    return;
		    }
		    
		    if(( curX < m_act_width) && ( curY < m_act_height))	//only if inside the window
			{
		    	m_USBMouseRep.set(m_btnStatus,  0, 0, m_USBMouseMode, m_width, m_height);
		    	kvmClnt.sendKMMessage(m_USBMouseRep);
			}
		}
		
		// A common function which calculates center of current view port
		// and returns center point
		
		private  Point calculateCenter()
		{
			Container topLevelWindow = getTopLevelAncestor();
			
			Dimension screenSize = topLevelWindow.getSize();
			// Get center point of the window
			Point windowCenter = new Point((screenSize.width/2),(screenSize.height/2));
			
			return windowCenter;

		}
	    @Override
	    public void mouseMoved(MouseEvent e) 
	    { 
	    	if(m_bDisable)
			{
				e.consume();
				return;
			}
			int curX = e.getX();
			int curY = e.getY();
			
			// clamp negative coordinates
			if(curX < 0) curX = 0;
			if(curY < 0) curY = 0;
			
		    KVMClient kvmClnt = app.getKVMClient();

		    if(m_USBMouseMode == USBMouseRep.ABSOLUTE_MOUSE_MODE)
		    {
			    if(( curX < m_act_width) && ( curY < m_act_height))	//only send if we are the window
				{
		    		m_USBMouseRep.set(MOUSE_MOVE, curX, curY, m_USBMouseMode, m_width, m_height);
		    		kvmClnt.sendKMMessage(m_USBMouseRep);
				}
			}
		    else if(m_USBMouseMode == USBMouseRep.RELATIVE_MOUSE_MODE)
		    {
		    	if(( curX >= m_act_width) || ( curY >= m_act_height))
		    	{
		    		//Drop the out of window co-ordinates
		    		//They can actucally cause server to throw cursor
		    		//till it hits boundaries of its screen
		    		m_bMouseWasOut = true;
		    		return;
		    	}
		    	
		    	// The first in-window move after leaving the window only triggers a resync; its
		    	// own displacement is dropped.
		    	if(m_bMouseWasOut)
		    	{
		    		mouse_resync_linux_mode( curX, curY );
		    		m_bMouseWasOut = false;
		    		return; //Drop this co-ordinates
		    	}
		    	int xDisp = curX - lastX;
				int yDisp = curY - lastY;
				splitandsend(xDisp,yDisp, true);
				lastX = curX;
				lastY = curY;
		    }
		    else
		    {
		    	// Out-of-window moves are dropped without updating lastX/lastY, so the next
		    	// in-window move carries the whole gap.
		    	if(( curX >= m_act_width) || ( curY >= m_act_height))
		    		return;
		    	
		    	int xDisp = curX - lastX;
				int yDisp = curY - lastY;
				splitandsend(xDisp,yDisp, false);
				lastX = curX;
				lastY = curY;	    	
		    }
	    }
		@Override
		public void mouseDragged(MouseEvent e)
		{	
			if(m_bDisable)
			{
				e.consume();
				return;
			}				
		    KVMClient kvmClnt = app.getKVMClient();	
		    // The left bit is set only while the left button is held during the drag.
		    if((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK)
		        m_btnStatus |= LBUTTON_DOWN;

			int curX = e.getX();
			int curY = e.getY();
			
			// clamp negative coordinates
			if(curX < 0) curX = 0;
			if(curY < 0) curY = 0;
			
		    if(m_USBMouseMode == USBMouseRep.ABSOLUTE_MOUSE_MODE)
		    {
			    if(( curX < m_act_width ) && ( curY < m_act_height))	//only if inside windowClient	
				{
				    m_USBMouseRep.set(m_btnStatus, curX, curY, m_USBMouseMode, m_width, m_height);
				    kvmClnt.sendKMMessage(m_USBMouseRep);
				}
		    }
		    else if(m_USBMouseMode == USBMouseRep.RELATIVE_MOUSE_MODE)
		    {
			    // The same dropping and resync rule as mouseMoved applies in relative mode.
			    if(( curX >= m_act_width ) || ( curY >= m_act_height))	
			    {
			    	//Drop the out of window co-ordinates
			    	//They can actucally cause server to throw cursor
					//till it hits boundaries of its screen
			    	m_bMouseWasOut = true;
		    		return;
			    }
				
		    	if(m_bMouseWasOut)
		    	{
				    mouse_resync_linux_mode( curX, curY );
		    		m_bMouseWasOut = false;
		    		return; //Drop this co-ordinates
		    	}
		    	int xDisp = curX - lastX;
				int yDisp = curY - lastY;
				splitandsend(xDisp,yDisp, true);
				lastX = curX;
				lastY = curY;	    	
		    }
		    else
		    {
			    if(( curX >= m_act_width) || ( curY >= m_act_height))
		    		return;
		    	
		    	int xDisp = curX - lastX;
				int yDisp = curY - lastY;
				splitandsend(xDisp,yDisp, false);
				lastX = curX;
				lastY = curY;	    	
		    }

		}
		@Override
		public void mouseEntered(MouseEvent e)
		{
			// This will ensure the mouse pointer is inside the window to take
			// key board events...
			e.getComponent().requestFocusInWindow();
		}
		@Override
		public void mouseExited(MouseEvent e)
		{	
			// Leaving the window forces a resync on the next relative move.
			m_bMouseWasOut = true;
		}	
		
		// Splits a displacement into reports of at most 126 per axis and sends them.

        public void splitandsend(int xDisp, int yDisp, boolean isLinuxMode)
        {
			int xDir = ((xDisp >= 0)?1:-1); // 1 if x >= 0 else -1
			int yDir = ((yDisp >= 0)?1:-1);
		
			xDisp = Math.abs(xDisp);
			yDisp = Math.abs(yDisp);
	
			// This is a do-while, so a zero displacement still sends one report, with the current
			// button state.
			do
			{
                            // Each report carries at most 126 per axis, and the sign is put back
                            // afterwards. Example: (-300, 50) goes out as (-126,50), (-126,0),
                            // (-48,0).
                            int x = xDisp > 126 ? 126 : xDisp;
                            int y = yDisp > 126 ? 126 : yDisp;
                            xDisp -= x;
                            yDisp -= y;
	
                            if(isLinuxMode == true)
                            {
                                    send_linux_mouse_mode_report(x * xDir, y * yDir );
                            }
                            else
                            {
                            	KVMClient kvmClnt = app.getKVMClient();	
                                m_USBMouseRep.set(m_btnStatus, x * xDir , y * yDir, m_USBMouseMode, m_width, m_height);
                                kvmClnt.sendKMMessage(m_USBMouseRep);
                            }
			}while( xDisp>0 || yDisp>0);
        }
        
        /* Absolute value */
        private int ABS(int x) {return (x<0)?-x:x;}
        private float ABS(float x) {return (x<0)?-x:x;}
        
        private void sendto_linux_target(int dx, int dy)
        {
			KVMClient kvmClnt = app.getKVMClient();	
			m_USBMouseRep.set(m_btnStatus, dx, dy, m_USBMouseMode, m_width, m_height);
			kvmClnt.sendKMMessage(m_USBMouseRep);
        }
        /*
         * Sends a relative movement in several smaller reports so that the cursor
         * reaches the corners of the window in relative mouse mode.
         */
        private int send_linux_mouse_mode_report(int dx, int dy)
        {
        	
			 ///Small movement, just send one packet
        	if( ABS(dx)+ ABS(dy) < ACCEL_THRESHOLD)
        	{
        		// Below the threshold the displacement goes out unchanged as one report. Example:
        		// (2,1) sums to 3 < 4.
        		sendto_linux_target(dx, dy);
        		return 0;
        	}
        	/* Send big chunks first */
        	int first_dx = dx/2;
        	int first_dy = dy/2;
        	
        	/* If vector sum < ACCEL_THRESHOLD, send it twice, else once */
        	if(first_dx != 0 || first_dy != 0)
        	{
        		if( ABS(first_dx) + ABS(first_dy) >= ACCEL_THRESHOLD )
        			sendto_linux_target(first_dx, first_dy);
        		else
        		{
        			for(int i = 0; i<2; i++)
        				sendto_linux_target(first_dx, first_dy);
        		}
        	}
        	
        	/* Send relatively less movement, but in a smooth way.. */
        	int second_dx = dx % 2;
        	int second_dy = dy % 2;
        	if(second_dx != 0 || second_dy != 0)
        	{
        		if((ABS(second_dx)+ ABS(second_dy)) >= ACCEL_THRESHOLD)
        		{

        			float div_factor = (ABS(second_dx)+ ABS(second_dy))/3.0f;

        			float div_x =  (second_dx/div_factor);
        			float div_y =  (second_dy/div_factor);
        			
        			float total_x_sent = 0.0f;
        			float total_y_sent = 0.0f;
        			float cummulative_dx = 0.0f;
        			float cummulative_dy = 0.0f;
        			
        			int total_rounded_x = 0;
        			int total_rounded_y = 0;
        			
        			while(ABS(total_x_sent)<ABS(second_dx) || ABS(total_y_sent)<ABS(second_dy))
        			{
        				cummulative_dx += div_x;
        				cummulative_dy += div_y;
	 
                        /* Make sure we don't send the corrections */
        				sendto_linux_target((int)(cummulative_dx - total_rounded_x) , (int)(cummulative_dy - total_rounded_y));
        				
        				total_x_sent = cummulative_dx;
        				total_y_sent = cummulative_dy;
        				
        				total_rounded_x = (int)total_x_sent;
        				total_rounded_y = (int)total_y_sent;
        			}	
        		}
        		else
        		{
        			sendto_linux_target(second_dx, second_dy);
        		}
        	}
        	return 0;
        } 
	}
    //=================End of RCMouseListener=======================================================================================

    /**
     * Releases Ctrl and Alt keys on the host that were still held down when focus was lost.
     */
    class RCFocusListener extends FocusAdapter
    {
        @Override
        public void focusGained(FocusEvent e)
        { // doesn't need anything--the other listeners handle things.
        }
        @Override
		public void focusLost(FocusEvent e)
        {
        	// check if the Left or Right Ctrl/Alt needs to be released
        	KVMClient kvmClnt;
			if(m_bLeftCtrlDown)
			{
		     	kvmClnt = app.getKVMClient();
				// Location 2 is KeyEvent.KEY_LOCATION_LEFT and 3 is KEY_LOCATION_RIGHT. Without
				// these releases, the host would keep the keys held after focus moves away.
				m_USBKeyRep.set(KeyEvent.VK_CONTROL,2,false);
			    kvmClnt.sendKMMessage(m_USBKeyRep);
			    m_bLeftCtrlDown = false;
			}
			if(m_bRightCtrlDown)
			{
		     	kvmClnt = app.getKVMClient();
				m_USBKeyRep.set(KeyEvent.VK_CONTROL,3,false);
			    kvmClnt.sendKMMessage(m_USBKeyRep);
			    m_bRightCtrlDown = false;
	    	}

			if(m_bLeftAltDown)
			{
		     	kvmClnt = app.getKVMClient();
				m_USBKeyRep.set(KeyEvent.VK_ALT,2,false);
			    kvmClnt.sendKMMessage(m_USBKeyRep);
			    m_bLeftAltDown = false;
	    	}
			if(m_bRightAltDown)
			{
		     	kvmClnt = app.getKVMClient();
				m_USBKeyRep.set(KeyEvent.VK_ALT,3,false);
			    kvmClnt.sendKMMessage(m_USBKeyRep);
			    m_bRightAltDown = false;
	    	}
        }
    }
    //=================End of RCFocusListener=======================================================================================

}
