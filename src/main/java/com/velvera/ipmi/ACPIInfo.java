/*
 * Holds the two bytes of an ACPI power state reply, system state first and device state second.
 * Each byte is turned into a short label and a longer description through switch tables. fromRaw
 * is the usual way to build one, the setters can change either byte later, and every getter reads
 * the current field values.
 */
package com.velvera.ipmi;

public class ACPIInfo {
	private byte systemState;
	private byte deviceState;
	
	public static ACPIInfo fromRaw(byte[] raw) {
		// Any length other than exactly two gives null rather than a partial object, so callers
		// must check for null; a null array throws NullPointerException here.
		if(raw.length!=2) return null;
		ACPIInfo acpiInfo = new ACPIInfo();
		acpiInfo.systemState= raw[0];
		acpiInfo.deviceState= raw[1];
		return acpiInfo;
	}
	
	public String getSystemStateInfo() {
		String state="";
		
		// byte is signed, so raw values from 0x80 up arrive negative and fall to "undefined";
		// every case label is at most 0x2a, so those match directly, e.g. 0x21 gives "Legacy Off".
		switch(systemState) {
			case 0x00: state = "S0/G0"; break;
			case 0x01: state = "S1"; break;
			case 0x02: state = "S2"; break;
			case 0x03: state = "S3"; break;
			case 0x04: state = "S4"; break;
			case 0x05: state = "S5/G2"; break;
			case 0x06: state = "S4/S5"; break;
			case 0x07: state = "G3"; break;
			case 0x08: state = "sleeping"; break;
			case 0x09: state = "G1 sleeping"; break;
			case 0x0a: state = "override"; break;
			case 0x20: state = "Legacy On"; break;
			case 0x21: state = "Legacy Off"; break;
			case 0x2a: state = "unknown"; break;
			default: state = "undefined";
		}
		
		return state;
	}
	
	public String getSystemStateDescription() {
		String desc="";
		
		// Uses the same case values as getSystemStateInfo, so any code with a label also has a
		// description; an unlisted code such as 0x0b gives "undefined" in both.
		switch(systemState) {
			case 0x00: desc = "working"; break;
			case 0x01: desc = "hardware context maintained, typically equates to processor/chip set clocks stopped"; break;
			case 0x02: desc = "typically equates to stopped clocks with processor/cache context lost"; break;
			case 0x03: desc = "typically equates to \"suspend-to-RAM\""; break;
			case 0x04: desc = "typically equates to \"suspend-to-disk\""; break;
			case 0x05: desc = "soft off"; break;
			case 0x06: desc = "soft off, cannot differentiate between S4 and S5"; break;
			case 0x07: desc = "mechanical off"; break;
			case 0x08: desc = "sleeping - cannot differentiate between S1-S3"; break;
			case 0x09: desc = "sleeping - cannot differentiate between S1-S4"; break;
			case 0x0a: desc = "S5 entered by override"; break;
			case 0x20: desc = "Legacy On (indicates On for system that don't support ACPI or have ACPI capabilities disabled)"; break;
			case 0x21: desc = "Legacy Soft-Off"; break;
			case 0x2a: desc = "power state has not been initialized, or device lost track of power state"; break;
			default:   desc = "undefined";
		}
		
		return desc;
	}
	
	public String getDeviceStateInfo() {
		String state = "";
		
		switch(deviceState) {
			case 0x00: state = "D0"; break;
			case 0x01: state = "D1"; break;
			case 0x02: state = "D2"; break;
			case 0x03: state = "D3"; break;
			case 0x2a: state = "unknown"; break;
			default:   state = "undefined";
		}
		
		return state;
	}
	
	public String getDeviceStateDescription() {
		String desc="";
		
		switch(deviceState) {
			// D0 to D3 map to an empty string, so a blank result means a known state with no text,
			// unlike the "undefined" returned for unlisted codes.
			case 0x00: desc = ""; break;
			case 0x01: desc = ""; break;
			case 0x02: desc = ""; break;
			case 0x03: desc = ""; break;
			case 0x2a: desc = "power state has not been initialized, or device lost track of power state"; break;
			default:   desc = "undefined";
		}
		
		return desc;
	}
	
	public void setDeviceState(byte deviceState) {
		this.deviceState = deviceState;
	}
	
	public void setSystemState(byte systemState) {
		this.systemState = systemState;
	}
	
	public byte getDeviceState() {
		return deviceState;
	}
	
	public byte getSystemState() {
		return systemState;
	}
}
