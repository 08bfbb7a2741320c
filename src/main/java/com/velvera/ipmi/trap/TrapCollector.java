/*
 * Stores traps in arrival order and indexes each one into three sorted maps keyed by sender IP,
 * community and sensor name, each value being a list of the traps sharing that key. put numbers
 * the trap, appends and indexes it, then notifies observers with the trap as argument.
 */
package com.velvera.ipmi.trap;

import java.util.ArrayList;
import java.util.Observable;
import java.util.SortedMap;
import java.util.TreeMap;

public class TrapCollector extends Observable {

	ArrayList traps = new ArrayList();
	SortedMap sender = new TreeMap();
	SortedMap community = new TreeMap();
	SortedMap sensor = new TreeMap();

	public void put(Trap man) {
		// Numbers start at 1 and restart after clear, since they come from the list size.
		man.setNum(traps.size()+1);
		traps.add(man);
		classification(man);
		// Without setChanged, notifyObservers would skip the observers.
		setChanged();
		notifyObservers(man);		
	}

	public ArrayList getTraps(){
		return traps;
	}

	public void classification(Trap man) {
		classifySender(man);
		classifyCommunity(man);
		classifySensor(man);
	}

	public void classifySender(Trap man) {
		// A TreeMap with natural ordering throws NullPointerException for a null key, so the IP
		// must be set before put.
		if (sender.get(man.getIp()) == null) {
			ArrayList list = new ArrayList();
			list.add(man);
			sender.put(man.getIp(), list);
		}
		else {
			ArrayList list = (ArrayList) sender.get(man.getIp());
			list.add(man);
		}
    }

	public void classifyCommunity(Trap man) {
		if (community.get(man.getCommunity()) == null) {
			ArrayList list = new ArrayList();
			list.add(man);
			community.put(man.getCommunity(), list);
		}
		else {
			ArrayList list = (ArrayList) community.get(man.getCommunity());
			list.add(man);
		}
    }

	public void classifySensor(Trap man) {
		// traps without a sensor name are grouped under "None"
		String sensorStr=man.getSensor();
		if( (sensorStr=="") || (sensorStr.length() == 0) )
		    sensorStr="None";
		if (sensor.get(sensorStr) == null) {
			ArrayList list = new ArrayList();
			list.add(man);
			sensor.put(sensorStr, list);
		}
		else {
			ArrayList list = (ArrayList) sensor.get(sensorStr);
			list.add(man);
		}
    }

	public void save(String url) {

	}

	public void load(String url) {

	}

	public SortedMap getCommunity() {

		return community;

	}

	public SortedMap getSender() {

		return sender;

	}

	public SortedMap getSensorType() {
		return sensor;
	}
	
	/**
	 * Empties the list and all three indexes together so they stay consistent.
	 */
	public void clear() {
	    traps.clear();
	    sender.clear();
	    community.clear();
	    sensor.clear();
	}

}
