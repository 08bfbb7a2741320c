package com.velvera.softkeyboard;

import java.awt.event.KeyEvent;

/**
 * Layout for a 109-key board. Positions and sizes are in key units, and SoftKeyboard multiplies
 * them by its pixel key size.
 */
public class KeyboardLayout_109 implements IKeyboardLayout {

	// Key locations.
	public static int L = 2; // left location.
	public static int R = 3; // right location
	public static int S = 1; // 标准 standard
	public static int N = 4; // numpad
	public static int U = 0;

	/**
	 * Each entry is key number, location, virtual key, x, y and, optionally, width and height
	 * ratios. The key number is also the lookup key for the language's character map, and
	 * SoftKeyboard matches modifiers by it, so renumbering a key changes both.
	 */
	Key keys[] = {
			new Key(110, S, KeyEvent.VK_ESCAPE, 0, 0), // ESC Key
			// Function Keys.
			new Key(112, S, 112, 2, 0), new Key(113, S, 113, 3, 0), new Key(114, S, 114, 4, 0),
			new Key(115, S, 115, 5, 0), new Key(116, S, 116, 6.5, 0), new Key(117, S, 117, 7.5, 0),
			new Key(118, S, 118, 8.5, 0), new Key(119, S, 119, 9.5, 0),
			new Key(120, S, 120, 11, 0), new Key(121, S, 121, 12, 0), new Key(122, S, 122, 13, 0),
			new Key(123, S, 123, 14, 0),

			// 1234567890
			new Key(1, S, 192, 0, 1), //  ~ `
			new Key(2, S, 49, 1, 1), // 1
			new Key(3, S, 50, 2, 1), // 2
			new Key(4, S, 51, 3, 1), // 3
			new Key(5, S, 52, 4, 1), // 4
			new Key(6, S, 53, 5, 1), // 5
			new Key(7, S, 54, 6, 1), // 6
			new Key(8, S, 55, 7, 1), // 7
			new Key(9, S, 56, 8, 1), // 8
			new Key(10, S, 57, 9, 1), // 9
			new Key(11, S, 48, 10, 1), // 0
			new Key(12, S, 45, 11, 1), // -_,
			new Key(13, S, 61, 12, 1), // =+
			new Key(14, S, 1000, 13, 1),
			new Key(15, S, KeyEvent.VK_BACK_SPACE, 14, 1), // BackSpace
			
			// QWERTYUIOP
			new Key(16, S, KeyEvent.VK_TAB, 0, 2, 1.5, 1), // Tab Key
			new Key(17, S, KeyEvent.VK_Q, 1.5, 2), // Q
			new Key(18, S, KeyEvent.VK_W, 2.5, 2), // W
			new Key(19, S, KeyEvent.VK_E, 3.5, 2), // E
			new Key(20, S, KeyEvent.VK_R, 4.5, 2), // R
			new Key(21, S, KeyEvent.VK_T, 5.5, 2), // T
			new Key(22, S, KeyEvent.VK_Y, 6.5, 2), // Y
			new Key(23, S, KeyEvent.VK_U, 7.5, 2), // U
			new Key(24, S, KeyEvent.VK_I, 8.5, 2), // I
			new Key(25, S, KeyEvent.VK_O, 9.5, 2), // O
			new Key(26, S, KeyEvent.VK_P, 10.5, 2), // P
			new Key(27, S, 91, 11.5, 2), // [{
			new Key(28, S, 93, 12.5, 2), // ]}
			new Key(29, S, KeyEvent.VK_BACK_SLASH, 13.5, 2, 1.5, 1), // \|
																						
			// ASDFGHJKL
			new Key(30, S, KeyEvent.VK_CAPS_LOCK, 0, 3, 1.5, 1), // CapsLock Key
			new Key(31, S, KeyEvent.VK_A, 1.5, 3), // A
			new Key(32, S, KeyEvent.VK_S, 2.5, 3), // S
			new Key(33, S, KeyEvent.VK_D, 3.5, 3), // D
			new Key(34, S, KeyEvent.VK_F, 4.5, 3), // F
			new Key(35, S, KeyEvent.VK_G, 5.5, 3), // G
			new Key(36, S, KeyEvent.VK_H, 6.5, 3), // H
			new Key(37, S, KeyEvent.VK_J, 7.5, 3), // J
			new Key(38, S, KeyEvent.VK_K, 8.5, 3), // K
			new Key(39, S, KeyEvent.VK_L, 9.5, 3), // L
			new Key(40, S, 59, 10.5, 3), // ;:
			new Key(41, S, 222, 11.5, 3), // '"
			new Key(42, S, 1001, 12.5, 3),
			new Key(43, S, KeyEvent.VK_ENTER, 13.5, 3, 1.5, 1), // ENTER
			
			// ZXCVBNM
			new Key(44, L, KeyEvent.VK_SHIFT, 0, 4, 1.5, 1), // Left Shift
			new Key(45, S, 1002, 1.5, 4),
			new Key(46, S, KeyEvent.VK_Z, 2.5, 4), // Z
			new Key(47, S, KeyEvent.VK_X, 3.5, 4), // X
			new Key(48, S, KeyEvent.VK_C, 4.5, 4), // C
			new Key(49, S, KeyEvent.VK_V, 5.5, 4), // V
			new Key(50, S, KeyEvent.VK_B, 6.5, 4), // B
			new Key(51, S, KeyEvent.VK_N, 7.5, 4), // N
			new Key(52, S, KeyEvent.VK_M, 8.5, 4), // M
			new Key(53, S, 44, 9.5, 4), // ,<
			new Key(54, S, 46, 10.5, 4), // .>
			new Key(55, S, 47, 11.5, 4), // /?
			new Key(56, S, 1003, 12.5, 4),
			new Key(57, R, KeyEvent.VK_SHIFT, 13.5, 4, 1.5, 1), // Right Shift
			
			
			// newline
			new Key(58, L, KeyEvent.VK_CONTROL, 0, 5, 1.5, 1), // LeftCtrl.
			new Key(127, L, KeyEvent.VK_WINDOWS, 1.5, 5), // Left win
			new Key(60, L, KeyEvent.VK_ALT, 2.5, 5), // leftAlt Key
			
			new Key(131, S, 29, 3.5, 5),
			new Key(61, S, KeyEvent.VK_SPACE, 4.5, 5, 4, 1), // Space Key
			
			new Key(132, S, 28, 8.5, 5),
			new Key(133, S, 241, 9.5, 5),

			new Key(62, R, KeyEvent.VK_ALT, 10.5, 5), // ALT
			new Key(128, R, KeyEvent.VK_WINDOWS, 11.5, 5), // Right win
			new Key(129, S, 525, 12.5, 5), // ContextMenu
			new Key(64, R, KeyEvent.VK_CONTROL, 13.5, 5, 1.5, 1), // Right Ctrl

			// Special Keys
			new Key(75, S, 155, 16, 1), // Ins
			new Key(80, S, 36, 17, 1), // Home
			new Key(85, S, 33, 18, 1), // PgUp
			new Key(76, S, 127, 16, 2), // Del
			new Key(81, S, 35, 17, 2), // End
			new Key(86, S, 34, 18, 2), // PgDn
			// Arrows
			new Key(83, S, 38, 17, 4), // Up
			new Key(79, S, 37, 16, 5), // Left
			new Key(84, S, 40, 17, 5), // Down
			new Key(89, S, 39, 18, 5), // Right

			// Numboard Keys
			new Key(90, N, 144, 20, 1), // Num Lock
			new Key(95, N, 111, 21, 1), // NumPad
			new Key(100, N, 106, 22, 1), // NumPad
			new Key(105, N, 109, 23, 1), // NumMinus
			new Key(91, N, 103, 20, 2), // Num7
			new Key(96, N, 104, 21, 2), // Num8
			new Key(101, N, 105, 22, 2), // Num9
			new Key(106, N, 107, 23, 2, 1, 2), // NumPlus
			new Key(92, N, 100, 20, 3), // Num4
			new Key(97, N, 101, 21, 3), // Num5
			new Key(102, N, 102, 22, 3), // Num6
			new Key(93, N, 97, 20, 4), // Num1
			new Key(98, N, 98, 21, 4), // Num2
			new Key(103, N, 99, 22, 4), // Num3
			new Key(108, N, KeyEvent.VK_ENTER, 23, 4, 1, 2), // NumEnter
			new Key(99, N, 96, 20, 5, 2, 1), // Num0
			new Key(104, N, 110, 22, 5), // Num.

			new Key(124, S, 154, 16, 0), // PrtScr
			new Key(125, S, 145, 17, 0), // Scroll Lock
			new Key(126, S, 19, 18, 0), // Pause
	};

	/**
	 * Returns the shared array itself. SoftKeyboard builds its buttons from it again on every
	 * language change.
	 */
	public Key[] getKeyboardLayout() {
		return keys;
	}

	/**
	 * The numpad starts at x 23 and is 1 unit wide, so the board ends at 24. The width must cover
	 * the rightmost key or that key is clipped.
	 */
	public int sizeOfWidth() {
		return 24;
	}

	/**
	 * Rows 0 through 5: function row, four letter rows and the bottom row.
	 */
	public int sizeOfHeight() {
		return 6;
	}
}
