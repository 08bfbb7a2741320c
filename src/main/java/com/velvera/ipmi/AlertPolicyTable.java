/*
 * Packs and unpacks a four-byte alert policy entry in which the two middle bytes each hold two
 * fields, one per nibble. toRaw and fromRaw share one layout, so an object filled by fromRaw
 * re-encodes to the same bytes while its fields stay in range.
 */
package com.velvera.ipmi;

public class AlertPolicyTable
{

	private byte entryNumber;
	private byte policyNumber;
	private byte policy;
	private byte channel;
	private byte destination;
	private byte alertStringKey;
	private boolean isEnable;


	public byte[] toRaw()
	{
		byte[] raw = new byte[ 4 ];

		raw[0] = entryNumber;

		// Byte 1 holds the policy number in the high nibble, the enable flag in bit 3 and the
		// policy in the low three bits: policy number 2, enabled, policy 1 gives 0x20|0x08|0x01 =
		// 0x29.
		byte temp = (byte) ( policyNumber << 4 );
		temp = isEnable ? (byte) ( temp | 0x08 ) : temp;
		temp |= policy;

		raw[1] = temp;

		temp = 0;
		temp = (byte) ( channel << 4 );
		temp |= destination;

		raw[2] = temp;

		raw[3] = alertStringKey;

		return raw;
	}


	public boolean fromRaw( byte[] raw )
	{
		// Any other length returns false and leaves every field as it was.
		if ( raw.length != 4 )
			return false;

		entryNumber = raw[0];

		// Masking with 0xff before the shift stops sign extension: 0xA0 gives 10 here, where
		// shifting the signed byte would give -6.
		policyNumber = (byte) ( (0xff & raw[1])>>4 );
		policy = (byte) ( raw[1] & 0x07 );
		isEnable = ( raw[1] & 0x08 ) > 0;

		channel = (byte) ((0xff & raw[2])>>4);
		destination = (byte) ( raw[2] & 0x0f );

		alertStringKey = raw[3];

		System.out.println( "Araw = " + ByteUtility.bytesToHex( raw ) );

		return true;
	}

	public void setPolicyNumber( byte policyNumber )
	{
		this.policyNumber = policyNumber;
	}

	public void setPolicy( byte policy )
	{
		this.policy = policy;
	}

	public void setChannel( byte channel )
	{
		this.channel = channel;
	}

	public void setDestination( byte destination )
	{
		this.destination = destination;
	}

	public void setAlertStringKey( byte alertStringKey )
	{
		this.alertStringKey = alertStringKey;
	}

	public void setEntryNumber( byte entryNumber )
	{
		this.entryNumber = entryNumber;
	}

	public void setIsEnable( boolean isEnable )
	{
		this.isEnable = isEnable;
	}

	public byte getPolicy()
	{
		return policy;
	}

	public byte getDestination()
	{
		return destination;
	}

	public byte getAlertStringKey()
	{
		return alertStringKey;
	}

	public byte getEntryNumber()
	{
		return entryNumber;
	}

	public byte getChannel()
	{
		return channel;
	}

	public byte getPolicyNumber()
	{
		return policyNumber;
	}

	public boolean isIsEnable()
	{
		return isEnable;
	}


}
