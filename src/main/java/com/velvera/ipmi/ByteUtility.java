package com.velvera.ipmi;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Static helpers that turn bytes into text and numbers and back. Multi-byte numbers are least
 * significant byte first, as IPMI sends them, unless the name says MSB.
 */
public class ByteUtility {

    public static String byteToHex(byte b) {
        // The & 0xFF keeps a negative byte from sign extending, so 0xA0 gives "A0".
        return String.format("%02X", b & 0xFF);
    }

    /**
     * Bytes as hex pairs separated by one space, e.g. "00 1F A0"; null gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (i != 0)
                sb.append(' ');
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public static String bytesToHexNoSpace(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            sb.append(byteToHex(bytes[i]));
        return sb.toString();
    }

    /**
     * The reverse of bytesToHexNoSpace: "001FA0" gives {0x00, 0x1F, 0xA0}.
     */
    public static byte[] toBinArray(String hex) {
        // An odd last digit is ignored, so "ABC" gives {0xAB}. A non-hex pair throws
        // NumberFormatException.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return result;
    }

    public static int bcdToInt(byte b) {
        // Two decimal digits packed in one byte: 0x47 gives 47.
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    public static byte[] getBytes(byte[] raw, int index, int length) {
        byte[] result = new byte[length];
        // Throws if index + length runs past the end of raw.
        System.arraycopy(raw, index, result, 0, length);
        return result;
    }

    public static int twoBytesToInt(byte[] b) {
        return twoBytesToIntLSB(b);
    }

    public static int twoBytesToIntLSB(byte[] b) {
        // {0x34, 0x12} gives 0x1234.
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8);
    }

    public static int twoBytesToIntMSB(byte[] b) {
        // {0x12, 0x34} gives 0x1234.
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    public static int fourBytesToIntByLSBFirst(byte[] b) {
        // Values of 0x80000000 and above come out negative.
        return (int) fourBytesToLongByLSBFirst(b);
    }

    public static long fourBytesToLongByLSBFirst(byte[] b) {
        // 0xFFL keeps each byte unsigned, so the result stays within 0..0xFFFFFFFF.
        return (b[0] & 0xFFL) | ((b[1] & 0xFFL) << 8) | ((b[2] & 0xFFL) << 16) | ((b[3] & 0xFFL) << 24);
    }

    public static void intTo2Bytes(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        // Only the low 16 bits are kept, lowest byte first.
        b[offset + 1] = (byte) (value >> 8);
    }

    public static void intTo4Bytes(byte[] b, int offset, int value) {
        longTo4Bytes(b, offset, value);
    }

    public static void longTo4Bytes(byte[] b, int offset, long value) {
        // Lowest byte first; any bits above 32 are dropped.
        for (int i = 0; i < 4; i++)
            b[offset + i] = (byte) (value >> (8 * i));
    }

    /**
     * An IPMI time stamp (seconds since 1970, LSB first) as "MM/dd/yyyy HH:mm:ss".
     */
    public static String fourByteToDate(byte[] b) {
        long seconds = fourBytesToLongByLSBFirst(b);
        // The multiplication is done in long, so it cannot overflow. The text uses the JVM's
        // default time zone.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(seconds * 1000));
    }

    /**
     * "10.1.2.3" gives {10, 1, 2, 3}.
     */
    public static byte[] ipToBytes(String ip) {
        byte[] result = new byte[4];
        StringTokenizer st = new StringTokenizer(ip, ".");
        // Missing octets stay 0 and any past the fourth are ignored, so "10.1" gives {10, 1, 0,
        // 0}. Numbers above 255 wrap.
        for (int i = 0; i < 4 && st.hasMoreTokens(); i++)
            result[i] = (byte) Integer.parseInt(st.nextToken());
        return result;
    }

    /**
     * The address as one int, first octet in the high byte: "255.255.255.0" gives 0xFFFFFF00.
     */
    public static int ipToInt(String ip) {
        byte[] b = ipToBytes(ip);
        // The & 0xFF keeps an octet such as 255 from sign extending into the higher bytes.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static boolean isNumeric(String s) {
        // Only plain digits match, so an empty string or one with a sign gives false.
        return s != null && s.matches("\\d+");
    }

    public static String readableFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[] {"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the power of 1024 at or below size: 1536 gives 1, shown as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * A product key is six groups of four hex digits joined by '-'.
     */
    public static boolean validateKeyFormat(String key) {
        // 24 hex digits in all, so fromFormatKey gives 12 bytes.
        return Pattern.matches("[0-9a-fA-F]{4}(-[0-9a-fA-F]{4}){5}", key);
    }

    public static byte[] fromFormatKey(String key) {
        return toBinArray(key.replace("-", ""));
    }
}
