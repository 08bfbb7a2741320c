/*
 * Decodes a device identity response into fields and renders it as text in several layouts.
 * fromRaw walks the bytes in order and keeps the whole array in raw. toReadableString, toString
 * and the version helpers read the parsed fields, while toNM20ReadableString decodes raw directly
 * at fixed offsets up to index 14, so it needs the full fifteen-byte form. An object made with the
 * no-argument constructor has null arrays until they are set. main prints the firmware version
 * string for a sample fifteen-byte response.
 */
package com.velvera.ipmi;

public class DeviceInfo {

	public byte deviceID;
	public byte deviceRevision;
	public byte firmwareRevision1;
	public byte firmwareRevision2;
	public byte IPMIVersion;
	public byte additionalDeviceSupport;
	public byte[] manufacturerID;
	public byte[] productID;
	public byte[] auxiliaryFirmwareRevisionInfo;

	/**
	 * Holds the array given to fromRaw itself, not a copy, so later writes to the caller's array
	 * show through here.
	 */
	public byte[] raw;

	public static DeviceInfo fromRaw( byte[] raw )
	{

		// Fewer than eleven bytes yields null, since the fixed fields and ID bytes span offsets 0
		// to 10.
		if ( raw.length < 11 )
			return null;

		DeviceInfo deviceInfo = new DeviceInfo();

		int index = 0;

		deviceInfo.deviceID = raw[index];
		index++;
		deviceInfo.deviceRevision = raw[index];
		index++;
		deviceInfo.firmwareRevision1 = raw[index];
		index++;
		deviceInfo.firmwareRevision2 = raw[index];
		index++;
		deviceInfo.IPMIVersion = raw[index];
		index++;
		deviceInfo.additionalDeviceSupport = raw[index];
		index++;

		// All three arrays are allocated at full size first, so any byte not copied below stays
		// zero.
		deviceInfo.manufacturerID = new byte[3];
		deviceInfo.productID = new byte[3];
		deviceInfo.auxiliaryFirmwareRevisionInfo = new byte[4];

		System.arraycopy( raw, index, deviceInfo.manufacturerID, 0, 3 );
		index += 3;

		// Only two bytes go into the three-byte productID, so productID[2] is always 0 after
		// parsing.
		System.arraycopy( raw, index, deviceInfo.productID, 0, 2 );
		index += 2;

		// The trailing bytes at offsets 11..14 are copied only when there are exactly fifteen
		// bytes; any other accepted length leaves auxiliaryFirmwareRevisionInfo all zero.
		if ( raw.length == 15 )
		{
			System.arraycopy( raw, index, deviceInfo.auxiliaryFirmwareRevisionInfo, 0, 4 );
		}

		deviceInfo.raw = raw;

		return deviceInfo;
	}


	public String toReadableString()
	{
		StringBuffer sb = new StringBuffer();

		// firmwareRevision1 prints as a signed decimal, while firmwareRevision2 goes through
		// ByteUtility.byteToHex.
		sb.append( "Firmware Revision  = " + this.firmwareRevision1 + "." +
			ByteUtility.byteToHex( this.firmwareRevision2 ) + "\n" );
		sb.append( "IPMI Version       = " + ( this.IPMIVersion == 0x02 ? "2.0" : "Unknown" ) + "\n" );
		sb.append( "Manufacturer ID    = " + ByteUtility.bytesToHex( this.manufacturerID ) + "\n" );
		sb.append( "product ID         = " + ByteUtility.bytesToHex( this.productID ) );

		return sb.toString();
	}

	public String toReadableStringWith3rdVersionNumber()
	{
		StringBuffer sb = new StringBuffer();

		sb.append( "Firmware Revision  = " + this.firmwareRevision1 + "." +
			ByteUtility.byteToHex( this.firmwareRevision2 ) + "." + this.auxiliaryFirmwareRevisionInfo[0] + "\n" );
		sb.append( "IPMI Version       = " + ( this.IPMIVersion == 0x02 ? "2.0" : "Unknown" ) + "\n" );
		sb.append( "Manufacturer ID    = " + ByteUtility.bytesToHex( this.manufacturerID ) + "\n" );
		sb.append( "product ID         = " + ByteUtility.bytesToHex( this.productID ) );

		return sb.toString();
	}


	public String to3rdVersionNumber()
	{
		// Unlike the readable strings, the second part goes through ByteUtility.bcdToInt instead
		// of hex.
		return this.firmwareRevision1 + "." + ByteUtility.bcdToInt( this.firmwareRevision2 ) + "." +
			this.auxiliaryFirmwareRevisionInfo[0];
	}


	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append( "Device ID = " + ByteUtility.byteToHex( deviceID ) + "h \n" );
		sb.append( "Device Revision = " + ByteUtility.byteToHex( deviceRevision ) + "h \n" );
		sb.append( "Firmware Revision 1 = " + ByteUtility.byteToHex( firmwareRevision1 ) + "h \n" );
		sb.append( "Firmware Revision 2 = " + ByteUtility.byteToHex( firmwareRevision2 ) + "h \n" );
		sb.append( "IPMI Version = " + ByteUtility.byteToHex( IPMIVersion ) + "h \n" );
		sb.append( "Additional Device Support = " + ByteUtility.byteToHex( additionalDeviceSupport ) + "h \n" );
		sb.append( "Device Revision = " + ByteUtility.byteToHex( deviceRevision ) + "h \n" );
		sb.append( "Manufacturer ID = " + ByteUtility.bytesToHex( manufacturerID ) + "h \n" );
		sb.append( "product ID = " + ByteUtility.bytesToHex( productID ) + "h \n" );
		sb.append( "Auxiliary Firmware Revision Info = " +
			ByteUtility.bytesToHex( auxiliaryFirmwareRevisionInfo ) + "h \n" );

		return sb.toString();
	}

	public String toNM20ReadableString()
	{
		StringBuffer sb = new StringBuffer();

		// Reads raw by index, so raw must be non-null and hold at least fifteen bytes, or this
		// throws.
		sb.append( "Device ID         = " + ByteUtility.byteToHex( raw[0] ) + "h " + (raw[0] == 0x50 ? "(Intel Management Engine)" : "") + " \n" );

		// The major number is raw[2] without bit 7, then come both nibbles of raw[3], then
		// raw[12]'s high nibble (dropped when zero), raw[12]'s low nibble and raw[13]'s high
		// nibble run together: raw[2]=0x03, raw[3]=0x04, raw[12]=0x29, raw[13]=0x10 gives
		// 3.0.4.291.
		sb.append( "Firmware Version  = " + (byte)(raw[2] & 0x7f) + "." + (byte)((raw[3] & 0xf0) >> 4 ) + "." + (byte)(raw[3] & 0x0f) + "." + ((byte)((raw[12] & 0xff )>> 4 ) == 0 ? "" : (byte)((raw[12] & 0xff )>> 4 )) + (byte)(raw[12] & 0x0f ) + (byte)((raw[13] & 0xff )>> 4 )  + "\n" );

		sb.append( "IPMI Version      = " + ( raw[4] == 0x02 ? "2.0" : "Unknown" ) + "\n" );
		sb.append( "Manufacturer ID   = " + ByteUtility.bytesToHex( this.manufacturerID ) + "\n" );

		// raw[9] picks a platform label; any value above 0x04 prints as unknown.
		switch ( raw[9] )
		{
			case 0x00:
				sb.append( "product ID Minor Ver = Tylersburg platform \n" );
				break;
			case 0x01:
				sb.append( "product ID Minor Ver = Bromolow platform \n" );
				break;
			case 0x02:
				sb.append( "product ID Minor Ver = Romley platform \n" );
				break;
			case 0x03:
				sb.append( "product ID Minor Ver = Denlow platform \n" );
				break;
			case 0x04:
				sb.append( "product ID Minor Ver = Brickland platform \n" );
				break;
			default:
				sb.append( "product ID Minor Ver = unknown platform \n" );
				break;
		}

		// When raw[11] is exactly 0x13 both version lines are left out; otherwise its high nibble
		// picks the first label and its low nibble the second, and a nibble with no matching case
		// prints the prefix alone.
		if ( raw[11] != 0x13 )
		{
			sb.append( "Implemented DCMI version = " );

			if ( (byte) (raw[11] & 0xf0) == 0x00 )
				sb.append( " DCMI not implemented/enabled" );
			if ( (byte) (raw[11] & 0xf0) == 0x10 )
				sb.append( " DCMI Revision 1.0" );
			if ( (byte) (raw[11] & 0xf0) == 0x20 )
				sb.append( " DCMI Revision 1.1" );
			if ( (byte) (raw[11] & 0xf0) == 0x30 )
				sb.append( " DCMI Revision 1.5" );

			sb.append( "\n" );

			sb.append( "Implemented Intel NM IPMI interface version = " );

			if ( (byte) (raw[11] & 0x0f) == 0x00 )
				sb.append( " Intel NM not implemented/enabled" );
			if ( (byte) (raw[11] & 0x0f) == 0x01 )
				sb.append( " NM Revision v1.5" );
			if ( (byte) (raw[11] & 0x0f) == 0x02 )
				sb.append( " NM Revision v2.0" );

			sb.append( "\n" );
		}

		// Only the low two bits count, so the default branch is reached only for value 3.
		switch ( raw[14] & 0x03 )
		{
			case 0x00:
				sb.append( "Image Flag = recovery image \n" );
				break;
			case 0x01:
				sb.append( "Image Flag = operational image 1 \n" );
				break;
			case 0x02:
				sb.append( "Image Flag = operational image 2 \n" );
				break;
			default:
				sb.append( "Image Flag = unspecified \n" );
		}

		sb.append( "raw  = " + ByteUtility.bytesToHex( raw ) + "\n" );

		// Bit 7 of the first firmware byte, which the version number above masks out, adds a
		// status warning.
		if ( (byte) (this.firmwareRevision1 & 0x80) == (byte) 0x80 )
		{
			sb.append( "\n" );
			sb.append( "!!! Firmware is in following status !!!\n" );
			sb.append( "1. Device firmware update or self-initialization in progress \n" );
			sb.append( "2. Firmware in the recovery boot-loader mode \n" );
		}

		return sb.toString();
	}

	public void setDeviceID( byte deviceID )
	{
		this.deviceID = deviceID;
	}

	public void setDeviceRevision( byte deviceRevision )
	{
		this.deviceRevision = deviceRevision;
	}

	public void setFirmwareRevision1( byte firmwareRevision1 )
	{
		this.firmwareRevision1 = firmwareRevision1;
	}

	public void setFirmwareRevision2( byte firmwareRevision2 )
	{
		this.firmwareRevision2 = firmwareRevision2;
	}

	public void setAdditionalDeviceSupport( byte additionalDeviceSupport )
	{
		this.additionalDeviceSupport = additionalDeviceSupport;
	}

	public void setManufacturerID( byte[] manufacturerID )
	{
		this.manufacturerID = manufacturerID;
	}

	public void setProductID( byte[] productID )
	{
		this.productID = productID;
	}

	public void setAuxiliaryFirmwareRevisionInfo( byte[] auxiliaryFirmwareRevisionInfo )
	{
		this.auxiliaryFirmwareRevisionInfo = auxiliaryFirmwareRevisionInfo;
	}

	public void setIPMIVersion( byte IPMIVersion )
	{
		this.IPMIVersion = IPMIVersion;
	}

	public byte getDeviceID()
	{
		return deviceID;
	}

	public byte getDeviceRevision()
	{
		return deviceRevision;
	}

	public byte getFirmwareRevision1()
	{
		return firmwareRevision1;
	}

	public byte getFirmwareRevision2()
	{
		return firmwareRevision2;
	}

	public byte getAdditionalDeviceSupport()
	{
		return additionalDeviceSupport;
	}

	public byte[] getManufacturerID()
	{
		return manufacturerID;
	}

	public byte[] getProductID()
	{
		return productID;
	}

	public byte[] getAuxiliaryFirmwareRevisionInfo()
	{
		return auxiliaryFirmwareRevisionInfo;
	}

	public byte getIPMIVersion()
	{
		return IPMIVersion;
	}

	public static void main( String[] args )
	{
		byte[] raw = {  (byte) 0x50, (byte) 0x01, (byte) 0x03, (byte) 0x04, (byte) 0x02, (byte) 0x21,
				(byte) 0x57, (byte) 0x01, (byte) 0x00, (byte) 0x03, (byte) 0x0b, (byte) 0x02,
				(byte) 0x29, (byte) 0x10, (byte) 0x01 };

		StringBuffer sb = new StringBuffer();

		// Repeats the firmware version expression of toNM20ReadableString on the sample bytes,
		// printing 3.0.4.291.
		sb.append( "Firmware Version  = " + (byte)(raw[2] & 0x7f) + "." + (byte)((raw[3] & 0xf0) >> 4 ) + "." + (byte)(raw[3] & 0x0f) + "." + ((byte)((raw[12] & 0xff )>> 4 ) == 0 ? "" : (byte)((raw[12] & 0xff )>> 4 )) + (byte)(raw[12] & 0x0f ) + (byte)((raw[13] & 0xff )>> 4 )  + "\n" );

		System.out.println( sb.toString() );

	}

}
