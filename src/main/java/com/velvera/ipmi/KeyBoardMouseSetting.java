/*
 * Holds six keyboard and mouse settings as signed bytes and converts them to and from a six-byte
 * array in field order: keyboard model, release-timeout enable, release timeout, USB mouse type,
 * mouse mode, mouse scale. fromRaw and toRaw use the same order, so toRaw after a successful
 * fromRaw gives back the same bytes. The constants are values callers may pass to the setters;
 * nothing here checks them.
 */
package com.velvera.ipmi;

public class KeyBoardMouseSetting {

	public final static byte KEYBOARD_MODEL_PC104=(byte)0x0;
	public final static byte KEYBOARD_MODEL_PC109=(byte)0x1;
	public final static byte KEYBOARD_MODEL_MAC=(byte)0x2;	
	public final static byte KEYBOARD_RELEASE_TIMEOUT_DISABLE = (byte)0x0;
	public final static byte KEYBOARD_RELEASE_TIMEOUT_ENABLE = (byte)0x1;
	
	public final static byte TIMEOUT_AFTER_25_MSEC = (byte)0x19;
	public final static byte TIMEOUT_AFTER_50_MSEC = (byte)0x32;
	public final static byte TIMEOUT_AFTER_100_MSEC = (byte)0x64;	
	/**
	 * 0xC8 does not fit a signed byte, so this constant reads as -56; mask it with 0xFF to get
	 * 200.
	 */
	public final static byte TIMEOUT_AFTER_200_MSEC = (byte)0xC8;
	
	public final static byte USB_MOUSE_TYPE_ABSOLUTE= (byte)0x0;
	public final static byte USB_MOUSE_TYPE_RELATIVE = (byte)0x1;
	
	public final static byte MOUSE_MODE_AUTO=(byte)0;
	public final static byte MOUSE_MODE_DIRECT=(byte)1;
	
	public final static byte MOUSE_SCALE_0_25=(byte)0;
	public final static byte MOUSE_SCALE_0_5=(byte)1;
	public final static byte MOUSE_SCALE_1_0=(byte)2;
	public final static byte MOUSE_SCALE_2_0=(byte)3;
	public final static byte MOUSE_SCALE_4_0=(byte)4;	
	
	private byte keyboardModel;
	private byte enableKeyboardReleaseTimeout;
	private byte keyboardReleaseTimeout;
	private byte usbMouseType;
	private byte mouseMode;
	private byte mouseScale;
	
	/**
	 * Rejects any array whose length is not exactly 6 and leaves every field unchanged in that
	 * case; a null array throws NullPointerException.
	 */
	public boolean fromRaw(byte rawData[]){		
		if(rawData.length!=6)
			return false;
		
		keyboardModel = rawData[0];		
		enableKeyboardReleaseTimeout = rawData[1];
		keyboardReleaseTimeout = rawData[2];
		usbMouseType = rawData[3];
		mouseMode = rawData[4];
		mouseScale = rawData[5];
		return true;
	}
		
	/**
	 * Returns a new array on each call, so changing it does not affect this object.
	 */
	public byte [] toRaw(){
		byte parameters[]=new byte[6];		
		parameters[0] = this.keyboardModel;
		parameters[1] = this.enableKeyboardReleaseTimeout;
		parameters[2] = this.keyboardReleaseTimeout;
		parameters[3] = this.usbMouseType;
		parameters[4] = this.mouseMode;
		parameters[5] = this.mouseScale;			
		return parameters;
	}
	
	public void setKeyboardModel(byte keyboardModel) {
		this.keyboardModel = keyboardModel;
	}
	
	public void setEnableKeyboardReleaseTimeout(byte enableKeyboardReleaseTimeout) {
		this.enableKeyboardReleaseTimeout = enableKeyboardReleaseTimeout;
	}
	public void setKeyboardReleaseTimeout(byte keyboardReleaseTimeout) {
		this.keyboardReleaseTimeout = keyboardReleaseTimeout;
	}
	
	public void setUsbMouseType(byte usbMouseType) {
		this.usbMouseType = usbMouseType;
	}	
	public void setMouseMode(byte mouseMode) {
		this.mouseMode = mouseMode;
	}
	public void setMouseScale(byte mouseScale) {
		this.mouseScale = mouseScale;
	}
	
	public byte getKeyboardModel() {
		return keyboardModel;
	}
	
	public byte getEnableKeyboardReleaseTimeout() {
		return enableKeyboardReleaseTimeout;
	}
	public byte getKeyboardReleaseTimeout() {
		return keyboardReleaseTimeout;
	}
	
	public byte getUsbMouseType() {
		return usbMouseType;
	}	
	public byte getMouseMode() {
		return mouseMode;
	}
	public byte getMouseScale() {
		return mouseScale;
	}
}
