package com.velvera.ipmi.group;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SELInfo;

import java.util.ArrayList;

public class Host {
	
	public String hostname;
	/* IPMI interface configuration*/
	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	/**
	 * deviceInfo, sdrInfo, selInfo and the record lists stay null until other code fills them in;
	 * this class never sets them.
	 */
	public DeviceInfo deviceInfo;
	public SDRInfo sdrInfo;
	public SELInfo selInfo;
	public ArrayList sdrRecords;
	public ArrayList selRecords;
	
	public byte productID[];
	/**
	 * Starts true, so a host counts as allowed for testing until setAllowTest(false) is called.
	 */
	private boolean isAllowTest = true;
	
	/**
	 * Constructor function - Host( String ip, String username, String password)
	 * 
	 * @param ip	ip address
	 * @param username	user name
	 * @param password	password
	 */	
	public Host(String ip, String username, String password)
	{
		// The full constructor also sets timeout 5 and retry 2 on the config; the no-argument
		// constructor leaves the config at its defaults.
		setIp( ip );
		setUserName( username );
		setPassword( password );
		config.setTimeout(5);
		config.setRetry(2);
	}
	
	public Host()
	{
		
	}
	
	/**
	 * Set the IP address on this host server
	 * 
	 * @param value		IP address
	 */		
	public void setIp( String value )
	{
		// The address, user name and password live only in the interface config, so the getters
		// below read them back from there.
		config.setIp(value);
	}
	
	/**
	 * Set the user name on this host server
	 * 
	 * @param value		user name
	 */
	public void setUserName( String value )
	{
		config.setUserName(value);
	}
	
	/**
	 * Set the password on this host server
	 * 
	 * @param value		password
	 */	
	public void setPassword( String value )
	{
		config.setPassword(value);
	}
	
	/**
	 * Get the IP address on this host server
	 * @return	IP address
	 */
	public String getIp()
	{
		return config.getIp();
	}
	
	public String getUserName()
	{
		return config.getUserName();
	}
	
	public String getPassword() 
	{
		return config.getPassword();
	}
	
	public void setAllowTest(boolean isAllowTest)
	{
		this.isAllowTest = isAllowTest;
	}
	
	public boolean isAllowTest()
	{
		return this.isAllowTest;
	}
	
	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	
	
	
}  //eof - class Host
