/*
 * Builds the viewer's Swing menus and keeps their check and radio items in step with the
 * application's state. Each construct method creates one top-level menu and gives every item an
 * action command from the string constants. It then attaches the shared action listener and the
 * hover listeners, and records the item in m_menuItems under that command so the notify methods
 * can find it later. A click goes from an item to JVMenuListener, which matches the action command
 * and calls the matching JViewerApp handler. Hovering goes through the two status listeners, which
 * put localized help text in the application's status line and clear it when the pointer leaves.
 * The notify methods store the last reported state in static fields, and refreshMenu replays those
 * fields onto the items this instance has built.
 */
package com.fennolio.kvm.jviewer.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Implementation of the menu bar used in the JViewer application.
 **/
public abstract class JVMenu
{ 	
	/**
	 * Application whose handlers the listeners call and whose parameters gate the notify methods;
	 * set once by the constructor.
	 */
	public JViewerApp app;
	/**
	 * Creates an empty item map, which the construct methods fill; until they run, getMenuItem
	 * returns null for every key.
	 */
	public JVMenu(JViewerApp a)
	{
		app         = a;
		// The three listeners go into static fields, so constructing a JVMenu replaces the
		// listeners made by any earlier instance, and every later construct call attaches the ones
		// bound to this application.
		m_menuListener  = new JVMenuListener(app);
		m_menuStatus  = new JVMenuStatusListener(app);
		m_itemStatus  = new JVMenuItemStatusListener(app);
		m_menuItems  = new Hashtable<String, JMenuItem>();
	}
	
	
	/**
	 * Looks an item up by its action-command constant. Returns null for a command whose construct
	 * method has not run yet, or which this class never builds, such as the 4-bit and 3-bit colour
	 * modes.
	 */
	public JMenuItem getMenuItem(String name) {
		return m_menuItems.get(name);
	}
	
	/**
	 * Notifies the menu of the full screen state.
	 * @param state true if in full screen mode, false otherwise
	 */	
	public void notifyFullScreen(boolean state) {
		// The item is updated and the state remembered only when the parameters mark the user as a
		// KVM user with KVM enabled; otherwise the call does nothing and refreshMenu keeps
		// replaying the older value. Inside the branch the item must exist, so constructVideoMenu
		// has to have run.
		if (app.getParams ().isKVMUser () == true &&
        	app.getParams ().isKVMEnabled () == true) {
			// setSelected only changes the check mark; Swing fires no action event for it, so
			// JVMenuListener does not call OnVideoFullScreen again.
			getMenuItem(VIDEO_FULL_SCREEN).setSelected(state);
			// Static, so the value outlives this instance and is read by refreshMenu on whichever
			// instance calls it.
			m_stateFullScr = state;	
		}	
	}

	/**
	 * Called to notify the state of the right alt key.
	 * @param state true if selected, false otherwise
	 */	
	public void notifyRAlt(boolean state) {
		// Same gate as notifyFullScreen; the item comes from constructKeyboardMenu.
		if (app.getParams ().isKVMUser () == true && 
			app.getParams ().isKVMEnabled () == true) {

			getMenuItem(KEYBOARD_RIGHT_ALT_KEY).setSelected(state);
			m_stateRAlt = state;
		}
	}

	/**
	 * Called to notify the state of the left alt key.
	 * @param state true if selected, false otherwise.
	 */
	public void notifyLAlt(boolean state) {
		if (app.getParams ().isKVMUser () == true && 
			app.getParams ().isKVMEnabled () == true) {

			getMenuItem(KEYBOARD_LEFT_ALT_KEY).setSelected(state);
			m_stateLAlt = state;
		}
	}

	/**
	 * Called to notify the state of the right windows key.
	 * @param state true if down, false otherwise
	 */
	public void notifyRWinDown(boolean state) {
		if (app.getParams ().isKVMUser () == true && 
			app.getParams ().isKVMEnabled () == true) {
			// The right Windows hold item sits in the right-key submenu built by
			// constructKeyboardMenu; both hold items share a label and differ only by command.
			getMenuItem(KEYBOARD_RIGHT_WINKEY_PRESSHOLD).setSelected(state);
			m_stateRWinDown = state;	
		}
	}

	/**
	 * Called to notify the state of the left windows key.
	 * @param state true if down, false otherwise
	 */
	public void notifyLWinDown(boolean state) {
		if (app.getParams ().isKVMUser () == true && 
			app.getParams ().isKVMEnabled () == true) {
			getMenuItem(KEYBOARD_LEFT_WINKEY_PRESSHOLD).setSelected(state);
			m_stateLWinDown = state;	
		}
	}

	/**
	 * Called to notify the state of mouse redirection.
	 * @param state true if on, otherwise false
	 */
	public void notifyMouseRedir(boolean state) {
		if (app.getParams ().isKVMUser () == true && 
			app.getParams ().isKVMEnabled () == true) {
			// The sync-cursor check box built by constructMouseMenu is the item that reflects
			// mouse redirection.
			getMenuItem(MOUSE_SYNC_CURSOR).setSelected(state);
			m_stateMouseRedir = state;		
		}
	}

	/**
	 * Called to set the current color mode to the passed in value
	 * @param colormode one of the color mode values
	 * 		8 - 15-bit
	 * 		9 - 7-bit
	 * 		10 - 4-bit color
	 * 		3 - 4-bit grey
	 * 		2 - 3-bit grey
	 */
	public void notifyColorMode(byte colormode) {
		if (app.getParams ().isKVMUser () == true && 
			app.getParams ().isKVMEnabled () == true) {
			// Maps byte codes to items: 8 to 15-bit and 9 to 7-bit, which constructOptionsMenu
			// always builds, so those two are not null-checked. Codes 10, 3 and 2 are checked
			// because this class builds no item for them. Selecting a radio item deselects the
			// other one in its ButtonGroup, and any other code selects nothing.
			if (colormode == 8)
				getMenuItem(OPTIONS_COLORMODE_15BIT).setSelected(true);
			else if (colormode == 9)
				getMenuItem(OPTIONS_COLORMODE_7BIT).setSelected(true);
			else if (colormode == 10 && getMenuItem(OPTIONS_COLORMODE_4BIT_COLOR) != null)
				getMenuItem(OPTIONS_COLORMODE_4BIT_COLOR).setSelected(true);
			else if (colormode == 3 && getMenuItem(OPTIONS_COLORMODE_4BIT_GREY) != null)
				getMenuItem(OPTIONS_COLORMODE_4BIT_GREY).setSelected(true);
			else if (colormode == 2 && getMenuItem(OPTIONS_COLORMODE_3BIT_GREY) != null)
				getMenuItem(OPTIONS_COLORMODE_3BIT_GREY).setSelected(true);
			// Stored even when no item was selected; for example, code 10 with no 4-bit item sets
			// the field to 10, and refreshMenu passes 10 again each time.
			m_stateColorMode = colormode;	
 		}
	}

	/**
	 * Sets the Show Cursor check box to the inverse of state, with no KVM gate; state true clears
	 * the mark. The item must already exist, so constructMouseMenu has to have run.
	 */
	public void notifyShowCursor(boolean state) {
	
		if (state == true) 
			getMenuItem(MOUSE_SHOW_CURSOR).setSelected(false);
		else 
			getMenuItem(MOUSE_SHOW_CURSOR).setSelected(true);
	}
	
	/**
	 * Reapplies every remembered state to this instance's items, for example after menus are built
	 * again. The gated calls do nothing when the user is not a KVM user or KVM is disabled. Each
	 * call looks its item up by command, so the video, keyboard, mouse and options menus must
	 * already be built.
	 */
	public void refreshMenu () 
	{
		notifyFullScreen (m_stateFullScr);
		notifyRAlt (m_stateRAlt);
		notifyLAlt (m_stateLAlt);
		notifyRWinDown (m_stateRWinDown);
		notifyLWinDown (m_stateLWinDown);
		notifyMouseRedir (m_stateMouseRedir);
		// With no earlier notifyColorMode call, this passes the default 8 and selects 15-bit.
		notifyColorMode (m_stateColorMode);
		// The value is negated here and notifyShowCursor negates it again, so the mark ends equal
		// to showCursor; showCursor true gives notifyShowCursor(false), which selects the item.
		notifyShowCursor (!JViewerApp.showCursor);
	}
	
	/**
	 * Routes every item click to a JViewerApp handler by comparing the event's action command with
	 * the constants in order; a command that matches nothing is ignored.
	 */
	private static class JVMenuListener implements ActionListener {
		
		JViewerApp app;
		public JVMenuListener(JViewerApp a) {
			app = a;
		}
		
		public void actionPerformed(ActionEvent e)
		{  		
			// The command is the constant set with setActionCommand, not the visible label, so
			// localized labels have no effect on dispatch.
			String cmdStr = e.getActionCommand();			
			
			// Check box branches read the source's state after Swing has toggled it, so the
			// handler receives the new value. The cast relies on these commands being set only on
			// JCheckBoxMenuItem objects, as the construct methods do.
			if (cmdStr.equals(VIDEO_FULL_SCREEN))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				app.OnVideoFullScreen(evtSrc.getState());
			}
			else if (cmdStr.equals(VIDEO_EXIT))
			{
				app.OnVideoExit();
			}
			else if (cmdStr.equals(VIDEO_PAUSE))
			{
				app.OnVideoPause();
			}
			else if (cmdStr.equals(VIDEO_RESUME))
			{
				app.OnVideoResume();
			}
			else if (cmdStr.equals(VIDEO_REFRESH))
			{
				app.OnVideoRefresh();
			}
			else if (cmdStr.equals(VIDEO_CAPTURE))
			{
				app.OnVideoCapture();
			}
			else if (cmdStr.equals(KEYBOARD_RIGHT_ALT_KEY))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				app.OnKeyboardHoldRightAltKey(evtSrc.getState());
			}	
			else if (cmdStr.equals(KEYBOARD_LEFT_ALT_KEY))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				app.OnKeyboardHoldLeftAltKey(evtSrc.getState());
			}
			else if (cmdStr.equals(KEYBOARD_LEFT_WINKEY_PRESSHOLD))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				app.OnKeyboardLeftWindowsKeyHoldDown(evtSrc.getState());
			}
			else if (cmdStr.equals(KEYBOARD_LEFT_WINKEY_PRESSRELEASE))
			{
				// Press-and-release items are plain menu items, so no state is read.
				app.OnKeyboardLeftWindowsKeyPressRelease();
			}
			else if (cmdStr.equals(KEYBOARD_RIGHT_WINKEY_PRESSHOLD))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				app.OnKeyboardRightWindowsKeyHoldDown(evtSrc.getState());
			}
			else if (cmdStr.equals(KEYBOARD_RIGHT_WINKEY_PRESSRELEASE))
			{
				app.OnKeyboardRightWindowsKeyPressRelease();
			}
			else if (cmdStr.equals(KEYBOARD_CTRL_ALT_DEL))
			{
				app.OnKeyboardAltCtrlDel();
			}
			else if (cmdStr.equals(KEYBOARD_ALT_TAB))
			{
				app.OnKeyboardAltTab();
			}
			else if (cmdStr.equals(KEYBOARD_ALT_ESC))
			{
				app.OnKeyboardAltEsc();
			}
			else if (cmdStr.equals(KEYBOARD_CTRL_ESC))
			{
				app.OnKeyboardCtrlEsc();
			}
			else if (cmdStr.equals(KEYBOARD_ALT_SPACE))
			{
				app.OnKeyboardAltSpace();
			}
			else if (cmdStr.equals(KEYBOARD_ALT_ENTER))
			{
				app.OnKeyboardAltEnter();
			}
			else if (cmdStr.equals(KEYBOARD_ALT_HYPHEN))
			{
				app.OnKeyboardAltHyphen();
			}
			else if (cmdStr.equals(KEYBOARD_ALT_F4))
			{
				app.OnKeyboardAltF4();
			}
			else if (cmdStr.equals(KEYBOARD_ALT_PRNTSCRN))
			{
				app.OnKeyboardAltPrntScrn();
			}
			else if (cmdStr.equals(KEYBOARD_PRNTSCRN))
			{
				app.OnKeyboardPrntScrn();
			}
			else if (cmdStr.equals(KEYBOARD_F1))
			{
				app.OnKeyboardF1();
			}
			else if (cmdStr.equals(KEYBOARD_PAUSE))
			{
				app.OnKeyboardPause();
			}
			else if (cmdStr.equals(KEYBOARD_FULL_KEYBOARD))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				app.OnKeyboardFullKeyboard(evtSrc.getState());
			} else if (cmdStr.equals(KEYBOARD_SOFT_KEYBOARD))
				app.OnSoftKeyboard();
			else if (cmdStr.equals(MOUSE_SYNC_CURSOR))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				// Forwards the sync-cursor item's new check state.
				app.OnUSBMouseSyncCursor(evtSrc.getState());
			}
			else if (cmdStr.equals(MOUSE_SHOW_CURSOR))
			{
				JCheckBoxMenuItem evtSrc = (JCheckBoxMenuItem) e.getSource();
				// Passes the check state as it stands after the click, or after the Alt+C
				// accelerator, toggled it.
				app.OnShowCursor(evtSrc.getState());
			}
			else if (cmdStr.equals(MOUSE_MODE_ABSOLUTE))
			{
				// Radio items pass no state; their ButtonGroup already keeps only one of the pair
				// selected.
				app.OnMouseModeAbsolute();
			}
			else if (cmdStr.equals(MOUSE_MODE_RELATIVE))
			{
				app.OnMouseModeRelative();
			}
			else if (cmdStr.equals(HELP_ABOUT_RCONSOLE))
			{
				app.OnHelpAboutJViewer();
			}
			else if (cmdStr.equals(DEVICE_MEDIA_DIALOG))
			{
				app.OnvMedia();
			}
			else if (cmdStr.equals(OPTIONS_COLORMODE_15BIT))
			{			
				// Each colour command sends the byte code that notifyColorMode maps back to the
				// same item: 8, 9, 10, 3 and 2 in branch order.
				app.OnChangeColorMode((byte) 8);
			}
			else if (cmdStr.equals(OPTIONS_COLORMODE_7BIT))
			{
				app.OnChangeColorMode((byte) 9);
			}
			else if (cmdStr.equals(OPTIONS_COLORMODE_4BIT_COLOR))
			{
				app.OnChangeColorMode((byte) 10);
			}
			else if (cmdStr.equals(OPTIONS_COLORMODE_4BIT_GREY))
			{
				app.OnChangeColorMode((byte) 3);
			}
			else if (cmdStr.equals(OPTIONS_COLORMODE_3BIT_GREY))
			{
				app.OnChangeColorMode((byte) 2);
			}
		}		
	}
	
	/**
	 * Shows a status-line hint while the pointer is over a menu title. It identifies the menu by
	 * comparing its visible text with localized titles, so a key used here must be the same key
	 * the construct method passed to the JMenu.
	 */
	private static class JVMenuStatusListener extends MouseAdapter {
		
		JViewerApp app;
		
		public JVMenuStatusListener(JViewerApp a) {
			app = a;
		}

	    @Override
		public void mouseEntered (MouseEvent e)
	    {
	    	// The cast means this listener may only be attached to JMenu objects.
	    	JMenu evtSrcItem = (JMenu) e.getSource();
	    	String menuBarLabel = evtSrcItem.getText();
	    	// Titles are fetched from LocaleStrings on each hover; a menu whose text equals none
	    	// of them, such as the Windows-key submenus, leaves the status line unchanged.
	    	if (menuBarLabel.equals(LocaleStrings.GetString("F_1_JVM")))
	    		app.setStatus(LocaleStrings.GetString("F_42_JVM"));
	    	else if (menuBarLabel.equals(LocaleStrings.GetString("F_8_JVM")))
	    		app.setStatus(LocaleStrings.GetString("F_43_JVM"));
	    	else if (menuBarLabel.equals(LocaleStrings.GetString("F_29_JVM")))
	    		app.setStatus(LocaleStrings.GetString("F_44_JVM") );
	    	else if (menuBarLabel.equals(LocaleStrings.GetString("F_31_JVM")))
	    		app.setStatus(LocaleStrings.GetString("F_45_JVM"));
	    	else if (menuBarLabel.equals(LocaleStrings.GetString("F_38_JVM")))
	    		app.setStatus( LocaleStrings.GetString("F_79_JVM"));
	    	else if (menuBarLabel.equals(LocaleStrings.GetString("F_32_JVM")))
	    		app.setStatus( LocaleStrings.GetString("F_81_JVM"));
	    	else if (menuBarLabel.equals(LocaleStrings.GetString("F_40_JVM")))
	    		app.setStatus( LocaleStrings.GetString("F_46_JVM"));
	    }
	    
	    @Override
		public void mouseExited (MouseEvent e)
	    {
	    	// Leaving any menu title restores the default status text.
	    	app.resetStatus();
	    }
	}
	

	/**
	 * Status hints for single items, chosen by action command rather than label, so the lookup
	 * does not depend on the locale.
	 */
	private static class JVMenuItemStatusListener extends MouseAdapter {

		JViewerApp app;
		
		public JVMenuItemStatusListener(JViewerApp a) {
			app = a;
		}
		
	    @Override
		public void mouseEntered (MouseEvent e)
	    {
	    	// The cast accepts any JMenuItem, JMenu included. A command with no branch here, such
	    	// as the soft keyboard, show cursor or mouse mode commands, leaves the status line as
	    	// it was.
	    	String cmdStr = ((JMenuItem) e.getSource()).getActionCommand();
	    	if (cmdStr.equals(VIDEO_FULL_SCREEN))
	   			app.setStatus(LocaleStrings.GetString("F_47_JVM"));
	    	else if (cmdStr.equals(VIDEO_EXIT))
	    		app.setStatus(LocaleStrings.GetString("F_7_JVM") + " " + LocaleStrings.GetString("A_1_GLOBAL"));
	    	else if (cmdStr.equals(VIDEO_PAUSE))
	    		app.setStatus(LocaleStrings.GetString("F_48_JVM"));
	    	else if (cmdStr.equals(VIDEO_RESUME))
	    		app.setStatus( LocaleStrings.GetString("F_49_JVM"));
	    	else if (cmdStr.equals(VIDEO_REFRESH))
	    		app.setStatus( LocaleStrings.GetString("F_50_JVM"));
	    	else if (cmdStr.equals(VIDEO_CAPTURE))
	    		app.setStatus( LocaleStrings.GetString("F_51_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_RIGHT_ALT_KEY))
	    		app.setStatus(LocaleStrings.GetString("F_52_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_LEFT_ALT_KEY))
	    		app.setStatus(LocaleStrings.GetString("F_53_JVM"));				
	    	else if (cmdStr.equals(KEYBOARD_LEFT_WINKEY_PRESSHOLD))
	    		app.setStatus(LocaleStrings.GetString("F_54_JVM"));				
	    	else if (cmdStr.equals(KEYBOARD_LEFT_WINKEY_PRESSRELEASE))
	    		app.setStatus(LocaleStrings.GetString("F_55_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_RIGHT_WINKEY_PRESSHOLD))
	    		app.setStatus(LocaleStrings.GetString("F_56_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_RIGHT_WINKEY_PRESSRELEASE))
	    		app.setStatus(LocaleStrings.GetString("F_57_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_CTRL_ALT_DEL))
	    		app.setStatus(LocaleStrings.GetString("F_58_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_ALT_TAB))
	    		app.setStatus(LocaleStrings.GetString("F_59_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_ALT_ESC))
	    		app.setStatus(LocaleStrings.GetString("F_60_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_CTRL_ESC))
	    		app.setStatus(LocaleStrings.GetString("F_61_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_ALT_SPACE))
	    		app.setStatus(LocaleStrings.GetString("F_62_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_ALT_ENTER))
	    		app.setStatus(LocaleStrings.GetString("F_63_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_ALT_HYPHEN))
	    		app.setStatus(LocaleStrings.GetString("F_64_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_ALT_F4))
	    		app.setStatus(LocaleStrings.GetString("F_65_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_ALT_PRNTSCRN))
	    		app.setStatus(LocaleStrings.GetString("F_66_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_PRNTSCRN))
	    		app.setStatus(LocaleStrings.GetString("F_67_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_F1))
	    		app.setStatus(LocaleStrings.GetString("F_68_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_PAUSE))
	    		app.setStatus(LocaleStrings.GetString("F_69_JVM"));
	    	else if (cmdStr.equals(KEYBOARD_FULL_KEYBOARD))
	    		app.setStatus(LocaleStrings.GetString("F_70_JVM"));
	    	else if (cmdStr.equals(MOUSE_SYNC_CURSOR))
	    		app.setStatus(LocaleStrings.GetString("F_71_JVM"));
	    	else if (cmdStr.equals(OPTIONS_COLORMODE_15BIT))
	    		app.setStatus(LocaleStrings.GetString("F_82_JVM"));
	    	else if (cmdStr.equals(OPTIONS_COLORMODE_7BIT))
	    		app.setStatus(LocaleStrings.GetString("F_83_JVM"));
	    	else if (cmdStr.equals(OPTIONS_COLORMODE_4BIT_COLOR))
	    		app.setStatus(LocaleStrings.GetString("F_84_JVM"));
	    	else if (cmdStr.equals(OPTIONS_COLORMODE_4BIT_GREY))
	    		app.setStatus(LocaleStrings.GetString("F_85_JVM"));
	    	else if (cmdStr.equals(OPTIONS_COLORMODE_3BIT_GREY))
	    		app.setStatus(LocaleStrings.GetString("F_86_JVM"));
	    	else if (cmdStr.equals(DEVICE_MEDIA_DIALOG))
	    		app.setStatus(LocaleStrings.GetString("F_80_JVM"));
	    	else if (cmdStr.equals(HELP_ABOUT_RCONSOLE))
	    		app.setStatus(LocaleStrings.GetString("F_41_JVM") + " " + LocaleStrings.GetString("A_1_GLOBAL"));

	    }
	    
	    @Override
		public void mouseExited (MouseEvent e)
	    {
	    	// Clears the hint when the pointer leaves any item.
	    	app.resetStatus();
	    }	

	}
	
 	/**
 	 * Action commands naming every item: the construct methods set them, both dispatch chains
 	 * compare against them with equals, and m_menuItems uses them as keys. A value can change only
 	 * if it stays distinct from all the others, since the first equal branch wins.
 	 */
 	public static final String VIDEO_FULL_SCREEN            = "VideoFullScreen";       
  	public static final String VIDEO_EXIT                   = "VideoExit";
    public static final String VIDEO_PAUSE                  = "PauseVideo";
	public static final String VIDEO_RESUME                 = "ResumeVideo";
    public static final String VIDEO_REFRESH                = "RefreshVideo";
	public static final String VIDEO_CAPTURE                = "VideoCapture";
	public static final String KEYBOARD_RIGHT_ALT_KEY       = "KeyboardHoldRightAltKey";
	public static final String KEYBOARD_LEFT_ALT_KEY        = "KeyboardHoldLeftAltKey";
	public static final String KEYBOARD_LEFT_WINKEY_PRESSHOLD    = "KeyboardLeftWindowsKeyHoldDown";
	public static final String KEYBOARD_LEFT_WINKEY_PRESSRELEASE = "KeyboardLeftWindowsKeyPressRelease";
	public static final String KEYBOARD_RIGHT_WINKEY_PRESSHOLD    = "KeyboardRightWindowsKeyHoldDown";
	public static final String KEYBOARD_RIGHT_WINKEY_PRESSRELEASE = "KeyboardRightWindowsKeyPressRelease";
	public static final String KEYBOARD_CTRL_ALT_DEL             = "KeyboardAltCtrlDel";
	public static final String KEYBOARD_ALT_TAB                  = "KeyboardAltTab";
	public static final String KEYBOARD_ALT_ESC                  = "KeyboardAltEsc";
	public static final String KEYBOARD_CTRL_ESC                 = "KeyboardCtrlEsc";
	public static final String KEYBOARD_ALT_SPACE                = "KeyboardAltSpace";
	public static final String KEYBOARD_ALT_ENTER                = "KeyboardAltEnter";
	public static final String KEYBOARD_ALT_HYPHEN               = "KeyboardAltHyphen";
	public static final String KEYBOARD_ALT_F4                   = "KeyboardAltF4";
	public static final String KEYBOARD_ALT_PRNTSCRN             = "KeyboardAltPrntScrn";
	public static final String KEYBOARD_PRNTSCRN                 = "KeyboardPrntScrn";
	public static final String KEYBOARD_F1                       = "KeyboardF1";
    public static final String KEYBOARD_PAUSE                    = "KeyboardPause";
    public static final String KEYBOARD_FULL_KEYBOARD            = "KeyboardFullKeyboard";
    public static final String KEYBOARD_SOFT_KEYBOARD            = "KeyboardSoftKeyboard";
    public static final String MOUSE_SYNC_CURSOR                 = "MouseSyncCursor";
    public static final String MOUSE_SHOW_CURSOR                 = "MouseShowCursor";
    public static final String MOUSE_MODE_ABSOLUTE               = "MouseModeAbsolute";
    public static final String MOUSE_MODE_RELATIVE               = "MouseModeRelative";
    public static final String DEVICE_MEDIA_DIALOG               = "DeviceMediaDialog";
    /**
     * The colour commands are plain identifiers compared by the listeners; the labels the user
     * sees come from LocaleStrings.
     */
    public static final String OPTIONS_COLORMODE_15BIT           = "15-Bit";
    public static final String OPTIONS_COLORMODE_7BIT            = "7-Bit";
    public static final String OPTIONS_COLORMODE_4BIT_COLOR      = "4-Bit color";
    public static final String OPTIONS_COLORMODE_4BIT_GREY       = "4-Bit grey";
    public static final String OPTIONS_COLORMODE_3BIT_GREY       = "3-Bit grey";
    public static final String HELP_ABOUT_RCONSOLE               = "HelpAboutJViewer";
	
	
	/**
	 * Static and shared by every JVMenu. Each constructor replaces them, and a construct method
	 * attaches whichever instances are current when it runs.
	 */
	protected static JVMenuListener				m_menuListener;
	protected static JVMenuStatusListener 		m_menuStatus;
	protected static JVMenuItemStatusListener 	m_itemStatus;
	
	/**
	 * Per-instance map from action command to item; putting the same command twice keeps only the
	 * later item.
	 */
	protected Hashtable<String, JMenuItem>            m_menuItems;	
	protected static boolean                          m_stateRedir = false;
	/**
	 * Last states passed through the notify methods, static so that refreshMenu can restore a
	 * rebuilt menu. They start false, matching newly created, unchecked check boxes.
	 */
	protected static boolean                          m_stateFullScr = false;
    protected static boolean                          m_stateRAlt = false;
	protected static boolean                          m_stateLAlt = false;
    protected static boolean                          m_stateRWinDown = false;
	protected static boolean                          m_stateLWinDown = false;
	protected static boolean 						  m_stateMouseRedir = false;
	protected static boolean                          m_stateShowCursor = false;
    /**
     * Starts at 8, the code for the 15-bit item that constructOptionsMenu selects on creation.
     */
    protected static byte                             m_stateColorMode = (byte) 8;	

	/**
	 * Builds the video menu with pause, resume, refresh, capture and the full-screen check box,
	 * each wired to the shared listeners and stored under its command.
	 */
	protected JMenu constructVideoMenu()
	{
		JMenu             menu;
		JMenuItem         menuItem;
	    
		menu = new JMenu(LocaleStrings.GetString("F_1_JVM"));
	    // Top-level menus get the title status listener; each item gets the item status listener.
	    menu.addMouseListener(m_menuStatus);	    
	    menu.setMnemonic('V');
	    
	    menuItem = new JMenuItem (LocaleStrings.GetString("F_2_JVM"));
	    menuItem.addActionListener(m_menuListener);            		                    	    
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(VIDEO_PAUSE);
	    menuItem.setMnemonic('P');
	    menu.add(menuItem);
	    // Storing the item under its command is what lets getMenuItem and the notify methods reach
	    // it later.
	    m_menuItems.put(VIDEO_PAUSE, menuItem);
	    
	    menuItem = new JMenuItem (LocaleStrings.GetString("F_3_JVM"));
	    menuItem.addActionListener(m_menuListener);            		                    	    
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(VIDEO_RESUME);
	    menuItem.setMnemonic('R');
	    menu.add(menuItem);
	    m_menuItems.put(VIDEO_RESUME, menuItem);
	    
	    menuItem = new JMenuItem (LocaleStrings.GetString("F_4_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(VIDEO_REFRESH);
	    menuItem.setMnemonic('s');
	    menu.add(menuItem);
	    m_menuItems.put(VIDEO_REFRESH, menuItem);
	    
	    // menu separator
	    menu.addSeparator();
	    
	    // Capture menu item
	    menuItem = new JMenuItem (LocaleStrings.GetString("F_5_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(VIDEO_CAPTURE);
	    menuItem.setMnemonic('C');
	    menu.add(menuItem);
        m_menuItems.put(VIDEO_CAPTURE, menuItem);
        
        // menu separator
	    menu.addSeparator();

	    // Full screen menu item
	    menuItem = new JCheckBoxMenuItem(LocaleStrings.GetString("F_6_JVM"));
	    // Full screen is built as a check box, so JVMenuListener can cast the source and read its
	    // state.
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);
	    menuItem.setMnemonic('F');
	    menuItem.setActionCommand(VIDEO_FULL_SCREEN);
	    menu.add(menuItem);
	    m_menuItems.put(VIDEO_FULL_SCREEN, menuItem);

		menuItem = new JMenuItem (LocaleStrings.GetString("F_7_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(VIDEO_EXIT);
	    menuItem.setMnemonic('E');	    
	    m_menuItems.put(VIDEO_EXIT, menuItem);
	          
		return menu;		
	}

	/**
	 * Builds the keyboard menu: two Alt hold check boxes, a submenu for each Windows key with hold
	 * and press-release items, a submenu of key combinations, the full-keyboard check box and the
	 * soft-keyboard item.
	 */
	protected JMenu constructKeyboardMenu()
	{
		JMenu             menu; 
		JMenu             subMenu;
		JMenuItem         menuItem;
	    
		menu = new JMenu(LocaleStrings.GetString("F_8_JVM"));
	    menu.addMouseListener(m_menuStatus);     
	    menu.setMnemonic('K');
	    
    	menuItem = new JCheckBoxMenuItem(LocaleStrings.GetString("F_9_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setMnemonic('A');
	    menuItem.setActionCommand(KEYBOARD_RIGHT_ALT_KEY);	    
	    menu.add(menuItem);
	    m_menuItems.put(KEYBOARD_RIGHT_ALT_KEY, menuItem);

	    menuItem = new JCheckBoxMenuItem(LocaleStrings.GetString("F_10_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setMnemonic('l');
	    menuItem.setActionCommand(KEYBOARD_LEFT_ALT_KEY);		    
	    menu.add(menuItem);	 
	    m_menuItems.put(KEYBOARD_LEFT_ALT_KEY, menuItem);
	    
	    subMenu = new JMenu (LocaleStrings.GetString("F_11_JVM"));
	    subMenu.addMouseListener(m_menuStatus);	    
	    // The hold item is a check box whose state JVMenuListener forwards; the press-release item
	    // below is a plain item with no state.
	    menuItem = new JCheckBoxMenuItem(LocaleStrings.GetString("F_12_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_LEFT_WINKEY_PRESSHOLD);		    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_LEFT_WINKEY_PRESSHOLD, menuItem);
	    	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_13_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_LEFT_WINKEY_PRESSRELEASE);		    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_LEFT_WINKEY_PRESSRELEASE, menuItem);	    
	    menu.add(subMenu);
	    
	    subMenu = new JMenu (LocaleStrings.GetString("F_14_JVM"));
	    subMenu.addMouseListener(m_menuStatus);	    
	    menuItem = new JCheckBoxMenuItem(LocaleStrings.GetString("F_12_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_RIGHT_WINKEY_PRESSHOLD);		    
	    subMenu.add(menuItem);	    
	    m_menuItems.put(KEYBOARD_RIGHT_WINKEY_PRESSHOLD, menuItem);
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_13_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_RIGHT_WINKEY_PRESSRELEASE);		    
	    subMenu.add(menuItem);	    
	    m_menuItems.put(KEYBOARD_RIGHT_WINKEY_PRESSRELEASE, menuItem);
	    menu.add(subMenu);

	    subMenu = new JMenu (LocaleStrings.GetString("F_15_JVM")); 
	    subMenu.setMnemonic('M');
	    // This submenu gets the item status listener. With no action command set, that listener
	    // sees the submenu's label text and compares it against the command constants.
	    subMenu.addMouseListener(m_itemStatus);	    	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_16_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_CTRL_ALT_DEL);
	    menuItem.setMnemonic('D');
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_CTRL_ALT_DEL, menuItem);
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_17_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_ALT_TAB);
	    menuItem.setMnemonic('T');
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_ALT_TAB, menuItem);
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_18_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_ALT_ESC);
	    menuItem.setMnemonic('E');	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_ALT_ESC, menuItem);
	    
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_19_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);
	    menuItem.setActionCommand(KEYBOARD_CTRL_ESC);
	    menuItem.setMnemonic('C');	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_CTRL_ESC, menuItem);
	    
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_20_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_ALT_SPACE);
	    menuItem.setMnemonic('S');	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_ALT_SPACE, menuItem);
	    
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_21_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_ALT_ENTER);
	    menuItem.setMnemonic('n');	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_ALT_ENTER, menuItem);
	        
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_22_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_ALT_HYPHEN);
	    menuItem.setMnemonic('H');	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_ALT_HYPHEN, menuItem);
	        
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_23_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_ALT_F4);
	    menuItem.setMnemonic('4');	    	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_ALT_F4, menuItem);
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_24_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_ALT_PRNTSCRN);
	    menuItem.setMnemonic('P');	    	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_ALT_PRNTSCRN, menuItem);
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_25_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_PRNTSCRN);
	    menuItem.setMnemonic('l');	    	    
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_PRNTSCRN, menuItem);
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_26_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_F1);
	    menuItem.setMnemonic('1');
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_F1, menuItem);
	    
	    menuItem = new JMenuItem(LocaleStrings.GetString("F_27_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_PAUSE);
	    menuItem.setMnemonic('u');
	    subMenu.add(menuItem);
	    m_menuItems.put(KEYBOARD_PAUSE, menuItem);	    

	    // The combinations submenu is added only after all its items; the full-keyboard check box
	    // then follows it in the main menu.
	    menu.add(subMenu);
	    menuItem = new JCheckBoxMenuItem(LocaleStrings.GetString("F_28_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(KEYBOARD_FULL_KEYBOARD);
	    menuItem.setMnemonic('K');
	    menu.add(menuItem);
	    m_menuItems.put(KEYBOARD_FULL_KEYBOARD, menuItem);

	    menu.addSeparator();
	    // The soft keyboard label is a literal rather than a LocaleStrings lookup, and the item
	    // status listener has no hint for its command.
	    menuItem = new JMenuItem ("Soft Keyboard");
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);
	    menuItem.setActionCommand(KEYBOARD_SOFT_KEYBOARD);
	    menuItem.setMnemonic('S');
	    menu.add(menuItem);
	    m_menuItems.put(KEYBOARD_SOFT_KEYBOARD, menuItem);
	    
		return menu;
	}
	
	/**
	 * Builds the mouse menu: the sync-cursor check box, the absolute and relative radio items, and
	 * the Show Cursor check box with an Alt+C accelerator.
	 */
	protected JMenu constructMouseMenu()
	{
		JMenu             menu;
		JMenuItem         menuItem;
	    
		menu = new JMenu(LocaleStrings.GetString("F_29_JVM"));
	    menu.addMouseListener(m_menuStatus);	    	    
	    menu.setMnemonic('u');	

				
	    menuItem = new JCheckBoxMenuItem(LocaleStrings.GetString("F_30_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(MOUSE_SYNC_CURSOR);
	    menuItem.setMnemonic('S');
	    menu.add(menuItem);
	    m_menuItems.put(MOUSE_SYNC_CURSOR, menuItem);
	    
	    // Mouse mode menu
	    menu.addSeparator();
	    
    	// Kept in a field as well as in the map so setMouseMode can reach it directly.
    	menuItemMouseModeAbsolute = new JRadioButtonMenuItem(LocaleStrings.GetString("F_SM_01_JVM"));
	    menuItemMouseModeAbsolute.addActionListener(m_menuListener);
	    menuItemMouseModeAbsolute.addMouseListener(m_itemStatus);
	    menuItemMouseModeAbsolute.setActionCommand(MOUSE_MODE_ABSOLUTE);	    
	    menu.add(menuItemMouseModeAbsolute);
	    m_menuItems.put(MOUSE_MODE_ABSOLUTE, menuItemMouseModeAbsolute);

    	menuItemMouseModeRelative = new JRadioButtonMenuItem(LocaleStrings.GetString("F_SM_02_JVM"));
	    menuItemMouseModeRelative.addActionListener(m_menuListener);
	    menuItemMouseModeRelative.addMouseListener(m_itemStatus);
	    menuItemMouseModeRelative.setActionCommand(MOUSE_MODE_RELATIVE);	    
	    menu.add(menuItemMouseModeRelative);
	    m_menuItems.put(MOUSE_MODE_RELATIVE, menuItemMouseModeRelative);

		// The group makes the two radio items exclusive; neither is selected until setMouseMode or
		// a click picks one.
		ButtonGroup bg = new ButtonGroup();
	    bg.add(menuItemMouseModeAbsolute);
	    bg.add(menuItemMouseModeRelative);
	    
	    menuItem = new JCheckBoxMenuItem("Show Cursor");
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	 
	    // Alt+C acts like a click: it toggles the item and sends MOUSE_SHOW_CURSOR to
	    // JVMenuListener.
	    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.ALT_MASK));
	    menuItem.setActionCommand(MOUSE_SHOW_CURSOR);
	    menu.add(menuItem);
	    m_menuItems.put(MOUSE_SHOW_CURSOR, menuItem);
	    	    	    
		return menu;
	}
	
	/**
	 * Builds the options menu with a colour mode submenu that holds only the 15-bit and 7-bit
	 * radio items.
	 */
	protected JMenu constructOptionsMenu()
	{
		JMenu             menu;
		JMenu             subMenu;
		JMenuItem         menuItem;
	    
		menu = new JMenu(LocaleStrings.GetString("F_31_JVM"));
	    menu.addMouseListener(m_menuStatus);	    
	    menu.setMnemonic('O');

    	subMenu = new JMenu(LocaleStrings.GetString("F_32_JVM"));
	    subMenu.addMouseListener(m_menuStatus);	    
	    subMenu.setMnemonic('C');
	    
	    // create the button group so only one Color Mode can
	    // be selected at any given time
	    ButtonGroup group = new ButtonGroup();
	    
    	menuItem = new JRadioButtonMenuItem(LocaleStrings.GetString("F_33_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(OPTIONS_COLORMODE_15BIT);
	    // Selected at creation to match the default m_stateColorMode of 8.
	    menuItem.setSelected(true);
	    menuItem.setMnemonic('1');
	    group.add(menuItem);
	    subMenu.add(menuItem);
	    m_menuItems.put(OPTIONS_COLORMODE_15BIT, menuItem);
	    
	    	    
    	menuItem = new JRadioButtonMenuItem(LocaleStrings.GetString("F_34_JVM"));
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(OPTIONS_COLORMODE_7BIT);
	    menuItem.setMnemonic('7');
	    group.add(menuItem);
	    subMenu.add(menuItem);
	    m_menuItems.put(OPTIONS_COLORMODE_7BIT, menuItem);
	    // The submenu is attached to the menu only after both radio items are in it.
	    menu.add(subMenu);	    
	    
		return menu;
	}
	
	/**
	 * Builds the device redirection menu with one item, which JVMenuListener routes to OnvMedia.
	 */
	protected JMenu constructDeviceRedirMenu()
	{
		JMenu             menu;
		JMenuItem         menuItem;
	    
		menu = new JMenu(LocaleStrings.GetString("F_38_JVM"));
	    menu.addMouseListener(m_menuStatus);	    
	    menu.setMnemonic('e');

    	menuItem = new JMenuItem(LocaleStrings.GetString("F_39_JVM") );
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(DEVICE_MEDIA_DIALOG);
	    menuItem.setMnemonic('V');
	    menu.add(menuItem);
	    m_menuItems.put(DEVICE_MEDIA_DIALOG, menuItem);
	    
	    return menu;
	}
	
	/**
	 * Builds the help menu with the about item. Its label is the same two strings the status hint
	 * shows, joined by a space, with an ellipsis added.
	 */
	protected JMenu constructHelpMenu()
	{
		JMenu             menu;
		JMenuItem         menuItem;
	    
		menu = new JMenu(LocaleStrings.GetString("F_40_JVM"));
	    menu.setMnemonic('H');
	    menu.addMouseListener(m_menuStatus);	    	    

	    menuItem = new JMenuItem(LocaleStrings.GetString("F_41_JVM") + " " + LocaleStrings.GetString("A_1_GLOBAL") + "..." );
	    menuItem.addActionListener(m_menuListener);
	    menuItem.addMouseListener(m_itemStatus);	    	    
	    menuItem.setActionCommand(HELP_ABOUT_RCONSOLE);
	    menuItem.setMnemonic('A');
	    menu.add(menuItem);
	    m_menuItems.put(HELP_ABOUT_RCONSOLE, menuItem);

	
	    return menu;    
	}
	
	/**
	 * A JMenu whose popup lays out its children in a grid, and whose popup opens beside the menu
	 * instead of below it.
	 */
	class GridMenu extends JMenu
	{
	     GridMenu( String label, int rows, int cols )
	     {
	          super( label );
	          JPopupMenu pm = getPopupMenu();
	          // GridLayout gives every child the same size. A zero in one dimension lets it grow;
	          // for example, rows 0 and cols 4 gives four columns and as many rows as the children
	          // need. Zero for both makes GridLayout throw IllegalArgumentException.
	          pm.setLayout( new GridLayout( rows, cols ) );
	     }
	     /**
	      * Pinning the minimum and maximum sizes to the preferred size keeps a layout from
	      * stretching or squeezing the menu.
	      */
	     public Dimension getMinimumSize() 
	     { 
	          return getPreferredSize(); 
	     }
	     public Dimension getMaximumSize() 
	     { 
	          return getPreferredSize(); 
	     }

	     //
	     // Shows the popup to the right of the menu.
	     //
	     public void setPopupMenuVisible( boolean b )
	     {
	          // Acts only when the requested visibility differs from the current one, so repeated
	          // calls with the same value do nothing.
	          boolean isVisible = isPopupMenuVisible();
	          if ( b != isVisible )
	          {
	               // Opens the popup at x equal to the menu's width and y 0 in the menu's
	               // coordinates, which puts it along the right edge. If the menu is not on
	               // screen, the popup is hidden instead, because show needs a displayed invoker.
	               if ( ( b==true ) && isShowing() )
	                    getPopupMenu().show( this, getWidth(), 0 );
	               else
	                    getPopupMenu().setVisible( false );
	          }
	     }

	}

	/**
	 * @param mode the mouse mode to select: 1 for relative, 2 for absolute
	 */
	public void setMouseMode (byte mode) 
	{
		// Codes other than 1 and 2 leave both items unchanged. Both fields must have been set by
		// constructMouseMenu first. Selecting in code fires no action event, so the mouse mode
		// handlers in JViewerApp are not called.
		switch (mode) 
		{
		case 1:
			menuItemMouseModeAbsolute.setSelected(false);
			menuItemMouseModeRelative.setSelected(true);
			break;
		case 2:
			menuItemMouseModeAbsolute.setSelected(true);
			menuItemMouseModeRelative.setSelected(false);
			break;
		default:
			break;
		}
	}
		
	
	 /**
	  * Set by constructMouseMenu and null until it runs; setMouseMode reads both fields directly.
	  */
	 JMenuItem menuItemMouseModeAbsolute;
	 JMenuItem menuItemMouseModeRelative;
}
