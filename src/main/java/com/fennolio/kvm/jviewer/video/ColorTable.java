/*
 * Builds the fixed palettes used to turn pixel indices into RGB colours for video redirection.
 * Each static method fills new red, green and blue byte arrays, then wraps them in an
 * IndexColorModel sized to the palette's bit depth. The methods share no state and can be called
 * in any order.
 */
package com.fennolio.kvm.jviewer.video;

import java.awt.image.IndexColorModel;

/**
 * Class to represent ColorTable used in video redirection
 */
public class ColorTable {

	/**
	 * Returns 7-bit direct index color model
	 * 
	 * @return index color model
	 */
	public static IndexColorModel get7BitDirectIndexColorModel() {
		// Five levels per channel give 5*5*5 = 125 colours, which fit in 7 bits. Index i is read
		// as three base-5 digits for red, green and blue; for example, i = 38 gives red 38/25 = 1
		// (64), green 7%5 = 2 (128) and blue 3 (192).
		byte[] decode7_5 = { 0, 64, (byte) 128, (byte) 192, (byte) 255 };
		int num_of_colors_used = 125;

		int num_of_bits = 7;
		byte[] red = new byte[num_of_colors_used];
		byte[] green = new byte[num_of_colors_used];
		byte[] blue = new byte[num_of_colors_used];

		IndexColorModel model = null;
		for (int i = 0; i < num_of_colors_used; i++) {
			red[i] = decode7_5[i / 25];
			green[i] = decode7_5[(i / 5) % 5];
			blue[i] = decode7_5[i % 5];
		}

		model = new IndexColorModel(num_of_bits, num_of_colors_used, red, green, blue);
		return model;
	}

	/**
	 * Returns a 4-bit palette index color model
	 * 
	 * @return index color model
	 */
	public static IndexColorModel get4BitPaletteIndexColorModel() {
		byte c16table[][] = { { 0, 0, 0 }, { 0, 0, 127 }, { 0, 127, 0 }, { 0, 127, 127 }, { 127, 0, 0 },
				{ 127, 0, 127 }, { 127, 127, 0 }, { 127, 127, 127 }, { -64, -64, -64 }, { 0, 0, -1 }, { 0, -1, 0 },
				{ 0, -1, -1 }, { -1, 0, 0 }, { -1, 0, -1 }, { -1, -1, 0 }, { -1, -1, -1 } };
		int num_of_colors_used = 16;

		int num_of_bits = 4;
		byte[] red = new byte[num_of_colors_used];
		byte[] green = new byte[num_of_colors_used];
		byte[] blue = new byte[num_of_colors_used];

		IndexColorModel model = null;
		for (int i = 0; i < num_of_colors_used; i++) {
			// Each table row is stored in blue, green, red order, so column 2 feeds red. Row 1
			// {0,0,127} therefore becomes pure blue. Negative bytes are read as unsigned by
			// IndexColorModel, so -1 is 255 and -64 is 192.
			red[i] = c16table[i][2];
			green[i] = c16table[i][1];
			blue[i] = c16table[i][0];
		}

		model = new IndexColorModel(num_of_bits, num_of_colors_used, red, green, blue);
		return model;
	}

	/**
	 * Returns a 4-bit grey index color model
	 * 
	 * @return index color model
	 */
	public static IndexColorModel get4BitGreyIndexColorModel() {
		int num_of_colors_used = 16;

		int num_of_bits = 4;
		byte[] red = new byte[num_of_colors_used];
		byte[] green = new byte[num_of_colors_used];
		byte[] blue = new byte[num_of_colors_used];

		IndexColorModel model = null;
		for (int i = 0; i < num_of_colors_used; i++) {
			// Multiplying by 17 spreads 16 greys evenly from 0 to 255 (15*17); the byte cast
			// stores 255 as -1.
			red[i] = green[i] = blue[i] = (byte) (i * 17);
		}

		model = new IndexColorModel(num_of_bits, num_of_colors_used, red, green, blue);
		return model;
	}

	/**
	 * Returns a 3-bit grey index color model
	 * 
	 * @return index color model
	 */
	public static IndexColorModel get3BitGreyIndexColorModel() {
		int num_of_colors_used = 8;

		int num_of_bits = 3;
		byte[] red = new byte[num_of_colors_used];
		byte[] green = new byte[num_of_colors_used];
		byte[] blue = new byte[num_of_colors_used];

		IndexColorModel model = null;
		for (int i = 0; i < num_of_colors_used; i++) {
			// Integer division after multiplying spreads 8 greys from 0 to 255: i = 1 gives 36,
			// and i = 7 gives 511/2 = 255.
			red[i] = green[i] = blue[i] = (byte) (i * 73 / 2);
		}

		model = new IndexColorModel(num_of_bits, num_of_colors_used, red, green, blue);
		return model;
	}

}
