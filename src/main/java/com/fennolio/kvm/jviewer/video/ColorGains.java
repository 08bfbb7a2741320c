package com.fennolio.kvm.jviewer.video;

import java.nio.ByteBuffer;

/**
 * Class to represent a ColorGains of a pixel
 */

public class ColorGains {

	/**
	 * Current RGB gains
	 */
	public int redCurrent;

	public int greenCurrent;

	public int blueCurrent;

	/**
	 * Default RGB gains
	 */
	public int redDefault;

	public int greenDefault;

	public int blueDefault;

	/**
	 * Default color gain
	 */
	public static final int DEFAULT_COLOR_GAIN = 85;

	/**
	 * Constructor for ColorGains which gets the RGB gains from ByteBuffer
	 * 
	 * @param gains
	 *            - ByteBuffer that contains current and default RGB gains
	 */
	public ColorGains(ByteBuffer gains) {

		// Bytes 0-2 hold the current red, green and blue gains and bytes 3-5 the defaults, read by
		// absolute index so the buffer position is left unchanged.
		redCurrent = intOf(gains.get(0));
		greenCurrent = intOf(gains.get(1));
		blueCurrent = intOf(gains.get(2));

		redDefault = intOf(gains.get(3));
		greenDefault = intOf(gains.get(4));
		blueDefault = intOf(gains.get(5));
	}

	/**
	 * Returns the unsigned integer value for corresponding byte
	 * 
	 * @param b
	 *            byte to be converted into unsigned integer
	 */
	private int intOf(byte b) {
		// Same as b & 0xFF, giving 0..255; for example byte -1 becomes 128 + 127 = 255 instead of
		// -1.
		return ((b & 0x80) != 0) ? (128 + (b & 0x7F)) : (b & 0x7F);
	}

}
