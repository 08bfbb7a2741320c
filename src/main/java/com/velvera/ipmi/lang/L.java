/*
 * Looks up localized strings in the "Lib" properties bundle, which is loaded for US English when
 * the class initializes and replaced by setLocale. t returns the key itself when the lookup fails.
 * f returns an empty string when the lookup fails, and otherwise fills the pattern's placeholders
 * from args.
 */
package com.velvera.ipmi.lang;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class L {
	static Locale locale = Locale.US;
	static String propertyStr = "Lib";
	static ResourceBundle resources = PropertyResourceBundle.getBundle(propertyStr, locale);
	
	public static void setLocale(Locale aLocale) {
		locale = aLocale;
 
        // fall back to US English if the bundle for the locale cannot be loaded
        try
        {
        	resources = PropertyResourceBundle.getBundle(propertyStr, locale);
        }catch(Exception ex)
        {
        	resources = PropertyResourceBundle.getBundle(propertyStr, Locale.US);
        }
		
	}
	
	
	public static String t(String key)
	{		
		String retStr="";
				
		try
		{
			retStr = resources.getString(key);
		}catch(Exception ex)
		{
			return key;
		}
		
				           
		return retStr;
	}
	
	public static String f(String key,Object []args)
	{
		String retStr="";
		
		try
		{
			retStr = resources.getString(key);			
		}catch(Exception ex)
		{
			return retStr;
		}
		
		// Placeholders are filled by position: with args {"x"}, the pattern "Host {0}" becomes
		// "Host x".
		String result = MessageFormat.format(retStr, args);		
		
		return result;
	}
	
	/**
	 * Manual check: switches to the Traditional Chinese bundle and prints three lookups.
	 */
	public static void main(String []arg)
	{
		L.setLocale(Locale.TRADITIONAL_CHINESE);
		
		System.out.println(t("OK"));
		Object[] objs = {"192.168.10.222"};
		System.out.println(f("temp",objs));
		System.out.println(f("main.No_Response",objs));
	}
	
}
