/*
 * Computes an 8-bit CRC with polynomial 0x07, shifting most significant bit first from a zero
 * start with no final XOR, through a table built once when the class loads; main prints the
 * checksum of three sample vectors as two lowercase hex digits.
 */
package com.velvera.ipmi;

public class CRC8 {

    static final byte[] crcTbl = new byte[256];

    static {
        byte polynomial = 0x7;
        for (int i = 0; i < 256; i++) {
       		byte j = (byte) i;
            	for (int k = 0; k < 8; k++) {
                	// A negative byte has bit 7 set, so that bit is shifted out and the polynomial
                	// is folded in.
                	j = (byte) ((j < 0) ? ((j << 1) ^ polynomial) : (j << 1));
            	}
            	crcTbl[i] = j;
        }
    }

    public static byte crc8(byte[] vec) {
        byte crcReg = 0;
        for (int i = 0; i < vec.length; i++) {
        	crcReg = crcTbl[(crcReg ^ vec[i]) & 0xff];
        }
        return crcReg;
   }

    private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String hexString(byte b) {
        return hexDigits[(0xf0 & b) >> 4] + "" + hexDigits[0x0f & b];
    }

    private static void test(byte[] vec) {
        System.out.println(hexString(crc8(vec)));
    }

   public static void main(String [] args) {
        test( new byte[] { (byte)0x54 });
        test( new byte[] { (byte)0x03, (byte)0x73 });
        test( new byte[] { (byte)0x01, (byte)0x3f });
    }
}
