/*
 * One mutable static flag shared process-wide; it starts false.
 */
package com.velvera.ipmi;

public class Debug {
	public static boolean bladeSystemGetDataDebug = false;
}
