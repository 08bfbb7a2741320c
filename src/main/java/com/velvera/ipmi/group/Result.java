/*
 * Records the outcome of running a Command on a Host: a boolean flag, a text description, a time
 * taken when the two-argument constructor runs, and a Hashtable of extra values under any key.
 * toString prints these as a dashed text block.
 */
package com.velvera.ipmi.group;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class Result {
	public Host host;
	public Command command;
	public Date executeTime;

	public String description="";
	public boolean booleanResult;
	public Hashtable singleData=new Hashtable();
	
	public Result(Command command,Host host)
	{
		this.command = command;
		this.host = host;
		executeTime = Calendar.getInstance().getTime();
	}
	
	public Result()
	{
				
	}
	
	/**
	 * Needs host, command and executeTime set, as the two-argument constructor does; the
	 * no-argument constructor leaves all three null.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        
        sb.append("--------------------------------------------------------------------\n");
		sb.append("IP: "+host.getIp()+"\n");
		sb.append("Time: "+sdf.format(executeTime)+"\n");
		sb.append("Command: "+command.toString()+"\n");
		sb.append("Boolean Result: "+booleanResult+"\n");
		sb.append("Result: "+description+"\n");
		
		return sb.toString();
	}
	
	public void setSingleData(Object key , Object value)
	{
		// Hashtable throws NullPointerException for a null key or value.
		singleData.put(key,value);
	}
	
	public Object getSingleData(Object key)
	{
		return singleData.get(key);
	}
}
