/*
 * Holds the three algorithm codes of a cipher suite and maps a suite number 0..14 to its code
 * triple through CIPHER_SUITES, one row per suite. Each code is also the index of its name in the
 * matching name array, which toString uses to print the three names.
 */
package com.velvera.ipmi;

public class CipherSuite {

	// authentication algorithm
	public static final byte AUTHENTICATION_ALGORITHM_RAKP_NONE = 0x00;
	public static final byte AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1 = 0x01;
	public static final byte AUTHENTICATION_ALGORITHM_RAKP_HMAC_MD5 = 0x02;

	// integrity algorithm
	public static final byte INTEGRITY_ALGORITHM_NONE = 0x00;
	public static final byte INTEGRITY_ALGORITHM_HMAC_SHA1_96 = 0x01;
	public static final byte INTEGRITY_ALGORITHM_HMAC_MD5_128 = 0x02;
	public static final byte INTEGRITY_ALGORITHM_MD5_128 = 0x03;

	// confidentiality algorithm
	public static final byte CONFIDENTIALITY_ALGORITHM_NONE = 0x00;
	public static final byte CONFIDENTIALITY_ALGORITHM_AES_CBC_128 = 0x01;
	public static final byte CONFIDENTIALITY_ALGORITHM_XRC4_128 = 0x02;
	public static final byte CONFIDENTIALITY_ALGORITHM_XRC4_40 = 0x03;

	/**
	 * Names are ordered by code, so AUTHENTICATION_ALGORITHMS[0x01] names
	 * AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1; a new code needs a name at the same index or
	 * toString throws.
	 */
	public static final String[] AUTHENTICATION_ALGORITHMS =
		{ "RAKP-none", "RAKP-HMAC-SHA1", "RAKP-HMAC-MD5" } ;
	public static final String[] INTEGIRTY_ALGORITHMS =
		{ "None", "HMAC-SHA1-96", "HMAC-MD5-128", "MD5-128" } ;
	public static final String[] CONFIDENTICALITY_ALGORITHMS =
		{ "None", "AES-CBC-128", "xRC4-128", "xRC4-40" } ;

	// authentication algorithm, integrity algorithm, confidentiality algorithm
	public static final byte[][] CIPHER_SUITES =
	{
		{ 0x00, 0x00, 0x00 },
		{ 0x01, 0x00, 0x00 },
		{ 0x01, 0x01, 0x00 },
		{ 0x01, 0x01, 0x01 },
		{ 0x01, 0x01, 0x02 },
		{ 0x01, 0x01, 0x03 },
		{ 0x02, 0x00, 0x00 },
		{ 0x02, 0x02, 0x00 },
		{ 0x02, 0x02, 0x01 },
		{ 0x02, 0x02, 0x02 },
		{ 0x02, 0x02, 0x03 },
		{ 0x02, 0x03, 0x00 },
		{ 0x02, 0x03, 0x01 },
		{ 0x02, 0x03, 0x02 },
		{ 0x02, 0x03, 0x03 }
	};

	/**
	 * These defaults equal row 3 of CIPHER_SUITES, {0x01, 0x01, 0x01}.
	 */
	private byte authenticationAlgorithm = AUTHENTICATION_ALGORITHM_RAKP_HMAC_SHA1;
	private byte integrityAlgorithm = INTEGRITY_ALGORITHM_HMAC_SHA1_96;
	private byte confidentialityAlgorithm = CONFIDENTIALITY_ALGORITHM_AES_CBC_128;

	public CipherSuite()
	{
	}

	public byte getAuthenticationAlgorithm()
	{
		return authenticationAlgorithm;
	}

	public void setAuthenticationAlgorithm( byte authenticationAlgorithm )
	{
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public byte getIntegrityAlgorithm()
	{
		return integrityAlgorithm;
	}

	public void setIntegrityAlgorithm( byte integrityAlgorithm )
	{
		this.integrityAlgorithm = integrityAlgorithm;
	}

	public byte getConfidentialityAlgorithm()
	{
		return confidentialityAlgorithm;
	}

	public void setConfidentialityAlgorithm( byte confidentialityAlgorithm )
	{
		this.confidentialityAlgorithm = confidentialityAlgorithm;
	}

	/**
	 * The id is not checked here: a negative value or one above 14 throws
	 * ArrayIndexOutOfBoundsException, whereas setCipherSuiteById returns false.
	 */
	public static byte getAuthenticationAlgorithmByID( byte id )
	{
		return CIPHER_SUITES[id][0];
	}

	public static byte getIntegrityAlgorithmByID( byte id )
	{
		return CIPHER_SUITES[id][1];
	}

	public static byte getConfidentialityAlgorithmByID( byte id )
	{
		return CIPHER_SUITES[id][2];
	}

	public boolean setCipherSuiteById( byte id )
	{
		// Rejects ids outside the fifteen table rows before any field changes, so a failed call
		// keeps the current codes; id 8 sets authentication 0x02, integrity 0x02 and
		// confidentiality 0x01.
		if ( id < 0 || id > 14 )
			return false;

		this.setAuthenticationAlgorithm( CIPHER_SUITES[id][0] );
		this.setIntegrityAlgorithm( CIPHER_SUITES[id][1] );
		this.setConfidentialityAlgorithm( CIPHER_SUITES[id][2] );

		return true;
	}


	/**
	 * The setters accept any byte, so a code set directly that is negative or past the end of its
	 * name array makes the lookup below throw.
	 */
	public String toString()
	{

		StringBuffer sb = new StringBuffer();

		sb.append( "Cipher Suite:\n" );
		sb.append( "Authentication Algorithm  : " +
				AUTHENTICATION_ALGORITHMS[ this.getAuthenticationAlgorithm() ] + "\n" );
		sb.append( "Integrity Algorithm       : " +
				INTEGIRTY_ALGORITHMS[ this.getIntegrityAlgorithm() ] + "\n" );
		sb.append( "Confidentiality Algorithm : " +
				CONFIDENTICALITY_ALGORITHMS[ this.getConfidentialityAlgorithm() ] + "\n" );

		return sb.toString();
	}


}
