/*
 * Tracks which host IPs are busy through one shared instance. isHostAccessingNow tests and claims
 * an IP in a single synchronized step, returning false only to the caller that has just claimed
 * it. That caller has to call release afterwards, or the IP stays busy. main builds 100
 * configurations for the same host, calls getTagLocInBackGround on each, then sleeps for 100
 * seconds.
 */
package com.velvera.ipmi;

import java.util.Iterator;
import java.util.LinkedList;

public class HostSyncAccess //Singleton
{
    public static HostSyncAccess instance = new HostSyncAccess();
    
    private HostSyncAccess() { }
    public static HostSyncAccess getInsatnce() { return instance;}

    /**
     * Changed only by the synchronized methods below, and containIP is reached only from
     * isHostAccessingNow while the lock is held.
     */
    public LinkedList<String> hostIsAccessingNow = new LinkedList<String>();
    
    private boolean containIP( String ip )
    {
	for( Iterator iter = hostIsAccessingNow.iterator(); iter.hasNext(); )
	{
	    String item = (String) iter.next();
	    if( item.equals( ip ))
		return true;
	}
	return false;
    }
    
    /** 
     * 
     * @param ip
     * @return true=busy，false=free
     */
    public synchronized boolean isHostAccessingNow( String ip )
    {
	if( this.containIP( ip ))
	    return true;
	else
	{
	    hostIsAccessingNow.add( ip );
	    return false;
	}
    }
    
    public synchronized void release( String ip )
    {
	// Removes one matching entry. Releasing an IP that is not held does nothing.
	hostIsAccessingNow.remove( ip );
    }
    
    public static void main( String[] args )
    {
	IPMIInterfaceConfig[] config = new IPMIInterfaceConfig[100];
	for( int i = 0; i<config.length; i++ )
	{
	    config[i] = new IPMIInterfaceConfig();
	    config[i].setIp( "172.31.9.75");
	    config[i].setUserName( "ADMIN");
	    config[i].setPassword( "ADMIN" );
	}
	for( int i = 0; i< config.length; i++ )
	{
	    config[i].getTagLocInBackGround();
	}
	try
	{
	    Thread.sleep( 100000 );
	}
	catch(InterruptedException ex )
	{
	}
    }
}
