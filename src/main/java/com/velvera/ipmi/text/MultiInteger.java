/*
 * Classifies and parses command arguments that may be a single integer, a star, or a
 * comma-separated list of integers.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MultiInteger {
	
	public static final int INTEGER = 0;
	public static final int STAR = 1;
	public static final int MULTI_INTEGER = 2;
	public static final int UNKNOWN = 99;
	
	/**
	 * True only when the value contains a comma and every non-empty comma token parses as an int.
	 * "1,1,2,3" passes, "1123" fails for lacking a comma and "1123,a,b" fails on "a". Because
	 * StringTokenizer skips empty tokens, "1,,2" passes.
	 */
	public static boolean isMultiInteger(String value){
		boolean isMatch = false;
		if (value == null || value.length()==0 ){
			return isMatch;
		}
		
		if (value.indexOf(",") == -1){
			return isMatch;
		}
		
		StringTokenizer st = new StringTokenizer(value,",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			try {
				Integer.parseInt(token);
			} catch (NumberFormatException ex) {
				return isMatch;
			}
		}
		isMatch = true;
		return isMatch;

	}

	/**
	 * Parses leniently: tokens that are not ints are dropped, so "1123,a,b" gives {1123}; returns
	 * null for null or empty input.
	 */
	public static int[] parseMultiInteger(String value){
		if (value == null || value.length()==0){
			return null;
		}
		
		ArrayList<Integer> list = new ArrayList<Integer>();
		StringTokenizer st = new StringTokenizer(value,",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			try {
				list.add(Integer.parseInt(token));
			} catch (NumberFormatException ex) {
				
			}
		}
		
		int[] intArray = new int[list.size()];
		for (int i=0; i<list.size(); i++){
			intArray[i] = list.get(i).intValue();
		}
		return intArray;
	}
	
	/**
	 * check if the integer is validate, return the status
	 */
	public static int validateInteger(String value){
		boolean isInteger = false;
		boolean isStar = false;
		boolean isMultiInteger = false;
		
		// Checked in the order integer, star, list; a null value fails parseInt and ends as
		// UNKNOWN.
		try{
			Integer.parseInt(value);
			return INTEGER;
		}catch(NumberFormatException ex){
			if ("*".equals(value)){
				return STAR;
			}
			
			if (isMultiInteger(value)){
				return MULTI_INTEGER;
			}
			
			return UNKNOWN;
		}
		
	}
	
	public static void main(String[] args) {
		String a1 = "1123";
		String a2 = "1,1,2,3";
		String a3 = "1123,a,b";
		
		System.out.println(isMultiInteger(a1));
		System.out.println(isMultiInteger(a2));
		System.out.println(isMultiInteger(a3));
		
		int[] intArray = parseMultiInteger(a3);
		for (int i=0; i<intArray.length;i++){
			System.out.println(intArray[i]);
		}
	}

}
