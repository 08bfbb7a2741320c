/*
 * Draws a clickable on-screen keyboard and turns mouse presses on its buttons into key press and
 * release messages sent through a KVMClient. Construction builds one positioned button per key of
 * the 109 layout, labelled from the current language map, and registers this panel as each
 * button's mouse listener. A press either latches a modifier flag or sends the key wrapped in the
 * latched modifiers, then clears one-shot modifiers and starts a repeat timer that the release
 * cancels. The flags and button array are shared by the mouse handlers, the timer thread and the
 * label updates, and setKvmClient must be called before any non-modifier key is clicked.
 */
package com.velvera.softkeyboard;

import com.fennolio.kvm.jviewer.hid.KVMClient;
import com.fennolio.kvm.jviewer.kvmpkts.USBKeyboardRep;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

public class SoftKeyboard extends JPanel implements  MouseListener {
	// Preferred Height/Width = keyboardLayout.sizeOfHeight/Width * key Size
	int keyWidth = 22;
	int keyHeight = 22;
	IKeyboardLayout keyboardLayout;
	KeyButton[] keyButtons;
	KeyboardLanguage keyboardLanguage;
	/**
	 * When true, modifier buttons latch instead of sending; layoutKeyboard sets it to true at the
	 * end of every rebuild.
	 */
	boolean combineKeyMode = false;
	/**
	 * When true, latched modifiers stay set after a normal key is sent instead of being cleared.
	 */
	boolean combineKeyLock = false;
	KVMClient kvmClient;
	boolean isNumLock = false;
	boolean isCapsLock = false;
	boolean isScrollLock = false;

	/**
	 * Latched modifier state read by sendKey; left keys are sent with location 2, right keys with
	 * location 3.
	 */
	boolean isLShift = false;
	boolean isLCtrl = false;
	boolean isLAlt = false;
	boolean isLWin = false;
	boolean isRShift = false;
	boolean isRCtrl = false;
	boolean isRAlt = false;
	boolean isRWin = false;
	boolean isPrtSc = false;

	public SoftKeyboard() {
		try {
			jbInit();
			myInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		// Null layout, so buttons appear only where the absolute bounds from layoutKeyboard put
		// them.
		setLayout(null);
	}
	private void myInit() throws Exception {
		keyboardLayout = new KeyboardLayout_109();
		keyboardLanguage = new KeyboardLanguage_EN();
		layoutKeyboard(keyboardLayout.getKeyboardLayout());
		int maxWidth = keyWidth * keyboardLayout.sizeOfWidth();
		int maxHeight = keyHeight * keyboardLayout.sizeOfHeight();
		setPreferredSize(new Dimension(maxWidth, maxHeight));
	}
	public void changeKeyboardLanguage(KeyboardLanguage keyboardLanguage) {
		this.keyboardLanguage=keyboardLanguage;
		// Modifiers are cleared before rebuilding because the buttons holding their toggle state
		// are about to be replaced.
		cleanToggleStatus();
		layoutKeyboard(keyboardLayout.getKeyboardLayout());
		repaint();
	}
	// Creates one button per key, placed by the key's grid position and size ratios.
	public void layoutKeyboard(Key[] keys) {
		HashMap<Integer,KeyChar> hmKeyChar =keyboardLanguage.getKeyboardCharHT();
		removeAll();
		keyButtons = new KeyButton[keys.length];
		for (int i = 0; i < keys.length; i++) {
			
			// A key number missing from the language map gives a null KeyChar, which is passed to
			// the button as it is.
			KeyChar keyChar=hmKeyChar.get(keys[i].getKeyNumber());
			keyButtons[i]=new KeyButton(keys[i],keyChar);
			// Grid units times cell size, truncated to int: Tab at (0, 2) with width 1.5 gets
			// bounds (0, 44, 33, 22), Space at (4.5, 5) with width 4 gets (99, 110, 88, 22).
			keyButtons[i].setBounds((int) (keyWidth * keys[i].getXLoc()),
					(int) (keyHeight * keys[i].getYLoc()),
					(int) (keyWidth * keys[i].getWidthRatio()),
					(int) (keyHeight * keys[i].getHeightRatio()));
			keyButtons[i].addMouseListener(this);
			add(keyButtons[i]);
		}
		
		
		// Reassigns key types on the freshly created buttons, so modifiers are type 1 after every
		// rebuild.
		setCombineKeyMode(true);
	}
	public void setKeyDisplayStatus(int status) {
		for (int i = 0; i < keyButtons.length; i++) {
			keyButtons[i].setKeyDisplayStatus(status);
		}
	}
	public void setNumlock(boolean isNumlock) {
		for (int i = 0; i < keyButtons.length; i++) {
			keyButtons[i].setIsNumlock(isNumlock);
		}
	}
	public void showKeyboardChar(KeyChar[] keyChars){
		
	}
	public void mouseEntered(MouseEvent e) {
	
	}

	public void mouseExited(MouseEvent e) {
		
	}

	public void mouseClicked(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {
		// Stops auto-repeat; the timer stays null until the first press.
		if(timer!=null){
			timer.cancel();
		}
	}

	public void mousePressed(MouseEvent e) {
		// In combine mode a modifier click only copies its toggle state into its flag and
		// refreshes the shifted labels, then returns before sending or starting the repeat timer.
		if (combineKeyMode) {
			updateModifierStatus(e);
			updateShiftKeyCharDisplay();
			if (isModifierKey((KeyButton)e.getSource())) {
				return;
			}
		}
		sendKey(e);
		// Unless locked, a non-modifier key (type other than 1) clears every latched modifier
		// after one use, so Shift then A sends one shifted A and the next key is plain.
		if (!combineKeyLock) {
			KeyButton keyButton = (KeyButton) e.getSource();
			if (keyButton.getKeyType() != 1) {
				cleanToggleStatus();
				updateShiftKeyCharDisplay();
			}
		}
		
		// Auto-repeat the key while the mouse button is held down.
		tempMouseEvent=e;
		// The event is kept in a field so the task can resend it: first repeat after 500 ms, then
		// every 100 ms until release, on the Timer's own thread rather than the Swing event
		// thread.
		TimerTask tt = new TimerTask() {
            public void run() {
            	sendKey(tempMouseEvent);
            }
        };
        
        // Cancelling the previous timer keeps at most one repeat running.
        if(timer!=null){
        	timer.cancel();
        }
        timer = new Timer();
        timer.schedule(tt, 500, 100);
	}
	Timer timer = null;
	MouseEvent tempMouseEvent;

	public boolean isCombineKeyMode() {
		return combineKeyMode;
	}
	public boolean isCombineKeyLock() {
		return combineKeyLock;
	}
	public KVMClient getKvmClient() {
		return kvmClient;
	}
	public void cleanToggleStatus() {
		for (int i = 0; i < keyButtons.length; i++) {
			// Only modifier buttons lose their toggle state; the NumLock and CapsLock flags are
			// not reset here.
			if(isModifierKey(keyButtons[i])){
				keyButtons[i].clearToggleStatus();
			}
		}
		isLShift = false;
		isLAlt = false;
		isLCtrl = false;
		isLWin = false;
		isRShift = false;
		isRAlt = false;
		isRCtrl = false;
		isRWin = false;
		isPrtSc = false;
	}

	public void setCombineKeyMode(boolean combineKeyMode) {
		this.combineKeyMode = combineKeyMode;
		for (int i = 0; i < keyButtons.length; i++) {
			if (isModifierKey(keyButtons[i])) {
				// Type 1 marks a latching modifier; mousePressed checks it to decide whether to
				// clear the latches.
				if(combineKeyMode){
					keyButtons[i].setKeyType(1);
				}else{
					keyButtons[i].setKeyType(0);
				}
			}else{
				keyButtons[i].setKeyType(0);
			}
		}
	}
	public void setCombineKeyLock(boolean combineKeyLock) {
		this.combineKeyLock = combineKeyLock;
	}
	
	public void setKvmClient(KVMClient kvmClient) {
		this.kvmClient = kvmClient;
	}
	
	// Key numbers of Shift, Ctrl, Alt, Win (left and right) and PrtScr.
	private boolean isModifierKey(KeyButton keyButton) {
		// NumLock (90) is not in this set, so it is sent like a normal key even though
		// updateModifierStatus tracks its flag.
		return keyButton.getKey().getKeyNumber()==44 || keyButton.getKey().getKeyNumber()==58
				|| keyButton.getKey().getKeyNumber()==60|| keyButton.getKey().getKeyNumber()==127
				|| keyButton.getKey().getKeyNumber()==57 || keyButton.getKey().getKeyNumber()==64
				|| keyButton.getKey().getKeyNumber()==62 || keyButton.getKey().getKeyNumber()==128
				|| keyButton.getKey().getKeyNumber()==124;
	}
	private void updateModifierStatus(MouseEvent e) {
		KeyButton keyButton = (KeyButton) e.getSource();
		// Copies the button's toggle state into the flag for its key number; any other key leaves
		// every flag unchanged.
		switch (keyButton.getKey().getKeyNumber()) {
		case 44:
			isLShift=keyButton.keyToggleStatus;
			break;
		case 57:
			isRShift=keyButton.keyToggleStatus;
			break;
		case 58:
			isLCtrl=keyButton.keyToggleStatus;
			break;
		case 60:
			isLAlt=keyButton.keyToggleStatus;
			break;
		case 62:
			isRAlt=keyButton.keyToggleStatus;
			break;
		case 64:
			isRCtrl=keyButton.keyToggleStatus;
			break;
		case 90:
			isNumLock=keyButton.keyToggleStatus;
			break;
		case 124:
			isPrtSc=keyButton.keyToggleStatus;
			break;
		case 127:
			isLWin=keyButton.keyToggleStatus;
			break;
		case 128:
			isRWin=keyButton.keyToggleStatus;
			break;

		default:
			break;
		}
	}
	private void updateShiftKeyCharDisplay() {
		// Either Shift shows the shifted labels (status 1), otherwise the plain ones (status 0).
		if(isLShift || isRShift){
			setKeyDisplayStatus(1);
		}else{
			setKeyDisplayStatus(0);
		}
	}
	private void updateNumLockCharDisplay() {
		setNumlock(isNumLock);
	}

	public void sendKey(MouseEvent e) {
		KeyButton keyButton = (KeyButton) e.getSource();
		// One report object is reused for every message, with a set call before each send.
		USBKeyboardRep keyRep = new USBKeyboardRep();
		// Order: press each latched modifier, press and release the key, then release PrtSc, the
		// left modifiers in reverse, then the right ones in reverse; left Ctrl plus C sends Ctrl
		// down, C down, C up, Ctrl up.
		if(isLCtrl) {
			keyRep.set(KeyEvent.VK_CONTROL, 2, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isLShift) {
			keyRep.set(KeyEvent.VK_SHIFT, 2, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isLAlt) {
			keyRep.set(KeyEvent.VK_ALT, 2, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isLWin) {
			keyRep.set(KeyEvent.VK_WINDOWS, 2, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRCtrl) {
			keyRep.set(KeyEvent.VK_CONTROL, 3, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRShift) {
			keyRep.set(KeyEvent.VK_SHIFT, 3, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRAlt) {
			keyRep.set(KeyEvent.VK_ALT, 3, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRWin) {
			keyRep.set(KeyEvent.VK_WINDOWS, 3, true);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isPrtSc) {
			keyRep.set(KeyEvent.VK_PRINTSCREEN, 1, true);
			kvmClient.sendKMMessage(keyRep);
		}
		
		int key=keyButton.getKey().getJavaVirtualKey();
		// The key's own location goes with it, so left and right Shift, or main and numpad Enter,
		// stay distinct.
		keyRep.set(key, keyButton.getKey().getKeyLocation(), true);
		kvmClient.sendKMMessage(keyRep);
		keyRep.set(key, keyButton.getKey().getKeyLocation(), false);
		kvmClient.sendKMMessage(keyRep);
		
		if(isPrtSc) {
			keyRep.set(KeyEvent.VK_PRINTSCREEN, 1, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isLWin) {
			keyRep.set(KeyEvent.VK_WINDOWS, 2, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isLAlt) {
			keyRep.set(KeyEvent.VK_ALT, 2, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isLShift) {
			keyRep.set(KeyEvent.VK_SHIFT, 2, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isLCtrl) {
			keyRep.set(KeyEvent.VK_CONTROL, 2, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRWin) {
			keyRep.set(KeyEvent.VK_WINDOWS, 3, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRAlt) {
			keyRep.set(KeyEvent.VK_ALT, 3, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRShift) {
			keyRep.set(KeyEvent.VK_SHIFT, 3, false);
			kvmClient.sendKMMessage(keyRep);
		}
		if(isRCtrl) {
			keyRep.set(KeyEvent.VK_CONTROL, 3, false);
			kvmClient.sendKMMessage(keyRep);
		}
	}
	public void softKeyboardKeyPressed(KeyEvent e){
		for (int i = 0; i < keyButtons.length; i++) {
			// Every matching button is highlighted: VK_SHIFT lights both Shift keys and VK_ENTER
			// both Enter keys.
			if(keyButtons[i].getKey().getJavaVirtualKey()==e.getKeyCode()){
				keyButtons[i].setMousePressedVisible(true);
			}
		}
	}
	public void softKeyboardKeyReleased(KeyEvent e){
		for (int i = 0; i < keyButtons.length; i++) {
			if(keyButtons[i].getKey().getJavaVirtualKey()==e.getKeyCode()){
				keyButtons[i].setMousePressedVisible(false);
			}
		}
	}
}
