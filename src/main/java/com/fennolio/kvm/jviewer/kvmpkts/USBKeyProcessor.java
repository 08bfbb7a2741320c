package com.fennolio.kvm.jviewer.kvmpkts;

import java.awt.event.KeyEvent;
import java.util.HashMap;

/**
 * Turns Java key codes into USB keyboard usage codes. The Japanese keyboard adds the keys that only
 * it has (Yen, the key left of Enter, Ro, Henkan, Muhenkan, Kana; the soft keyboard sends the
 * first three as codes 1000, 1001 and 1003).
 */
public class USBKeyProcessor {
    /**
     * Pairs of a Java key code followed by its USB usage code, so the length must stay even.
     */
    private static final int[] KEYS = {
        KeyEvent.VK_ENTER, 0x28, KeyEvent.VK_ESCAPE, 0x29, KeyEvent.VK_BACK_SPACE, 0x2A, KeyEvent.VK_TAB, 0x2B,
        KeyEvent.VK_SPACE, 0x2C, KeyEvent.VK_MINUS, 0x2D, KeyEvent.VK_EQUALS, 0x2E, KeyEvent.VK_OPEN_BRACKET, 0x2F,
        KeyEvent.VK_CLOSE_BRACKET, 0x30, KeyEvent.VK_BACK_SLASH, 0x31, KeyEvent.VK_SEMICOLON, 0x33,
        KeyEvent.VK_QUOTE, 0x34, KeyEvent.VK_BACK_QUOTE, 0x35, KeyEvent.VK_COMMA, 0x36, KeyEvent.VK_PERIOD, 0x37,
        KeyEvent.VK_SLASH, 0x38, KeyEvent.VK_CAPS_LOCK, 0x39, KeyEvent.VK_PRINTSCREEN, 0x46,
        KeyEvent.VK_SCROLL_LOCK, 0x47, KeyEvent.VK_PAUSE, 0x48, KeyEvent.VK_INSERT, 0x49, KeyEvent.VK_HOME, 0x4A,
        KeyEvent.VK_PAGE_UP, 0x4B, KeyEvent.VK_DELETE, 0x4C, KeyEvent.VK_END, 0x4D, KeyEvent.VK_PAGE_DOWN, 0x4E,
        KeyEvent.VK_RIGHT, 0x4F, KeyEvent.VK_LEFT, 0x50, KeyEvent.VK_DOWN, 0x51, KeyEvent.VK_UP, 0x52,
        KeyEvent.VK_NUM_LOCK, 0x53, KeyEvent.VK_DIVIDE, 0x54, KeyEvent.VK_MULTIPLY, 0x55, KeyEvent.VK_SUBTRACT, 0x56,
        KeyEvent.VK_ADD, 0x57, KeyEvent.VK_NUMPAD0, 0x62, KeyEvent.VK_DECIMAL, 0x63, KeyEvent.VK_CONTEXT_MENU, 0x65,
    };
    /**
     * Katakana and Hiragana both map to 0x88.
     */
    private static final int[] JAPAN_KEYS = {
        1000, 0x89, 1001, 0x32, 1003, 0x87, KeyEvent.VK_CONVERT, 0x8A, KeyEvent.VK_NONCONVERT, 0x8B,
        KeyEvent.VK_KATAKANA, 0x88, KeyEvent.VK_HIRAGANA, 0x88,
    };
    private static final USBKeyProcessor instance = new USBKeyProcessor();
    private final HashMap<Integer, Integer> english = new HashMap<Integer, Integer>();
    private final HashMap<Integer, Integer> japan = new HashMap<Integer, Integer>();
    /**
     * English until toJapanKeyboard is called. The choice applies to every user of the single
     * instance.
     */
    private HashMap<Integer, Integer> current = english;

    private USBKeyProcessor() {
        // A to Z map to 0x04..0x1D: VK_C, which is VK_A + 2, gives 0x06.
        for (int k = 0; k < 26; k++)
            english.put(KeyEvent.VK_A + k, 0x04 + k);
        // 1 to 9 map to 0x1E..0x26 and keypad 1 to 9 to 0x59..0x61. USB puts 0 after 9, so VK_0 is
        // added separately, and keypad 0 is in KEYS.
        for (int k = 0; k < 9; k++) {
            english.put(KeyEvent.VK_1 + k, 0x1E + k);
            english.put(KeyEvent.VK_NUMPAD1 + k, 0x59 + k);
        }
        english.put(KeyEvent.VK_0, 0x27);
        // F1 to F12 map to 0x3A..0x45.
        for (int k = 0; k < 12; k++)
            english.put(KeyEvent.VK_F1 + k, 0x3A + k);
        for (int i = 0; i < KEYS.length; i += 2)
            english.put(KEYS[i], KEYS[i + 1]);
        // The Japanese map starts as a copy of the English one; its own keys are added on top and
        // win on any shared code.
        japan.putAll(english);
        for (int i = 0; i < JAPAN_KEYS.length; i += 2)
            japan.put(JAPAN_KEYS[i], JAPAN_KEYS[i + 1]);
    }

    public static USBKeyProcessor getInstance() {
        return instance;
    }

    public void toEnglishKeyboard() {
        current = english;
    }

    public void toJapanKeyboard() {
        current = japan;
    }

    /**
     * The usage code of a key, 0 for a key the keyboard does not have; Enter on the keypad has
     * its own code.
     */
    int usage(int keyCode, int location) {
        // Checked before the map, since both Enter keys share one Java key code.
        if (keyCode == KeyEvent.VK_ENTER && location == KeyEvent.KEY_LOCATION_NUMPAD)
            return 0x58;
        Integer code = current.get(keyCode);
        return code == null ? 0 : code;
    }
}
