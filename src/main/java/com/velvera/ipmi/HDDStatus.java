/*
 * Parses an 80-byte physical drive status record and renders it as text. fromRaw walks the buffer
 * with a running offset, filling fixed-size scratch arrays. It decodes three strings, four
 * little-endian counters, a two-byte state, a link speed byte, a 64-bit size from two 32-bit
 * halves, a temperature and an enclosure ID. The formatting methods read only the fields fromRaw
 * sets. Label lookups turn a state or speed code into text by comparing its string form with
 * static code tables. setIndex supplies the row number that toTableFormatedString prints under the
 * columns of toTableFormatedHeader.
 */
package com.velvera.ipmi;

public class HDDStatus {
    /**
     * Values of 128 and above turn negative after the byte cast, e.g. (byte) 130 is -126 and
     * (byte) 0x90 is -112.
     */
    public static byte MR_PD_STATE_UNCONFIGURED_GOOD = (byte) 0;

    public static byte MR_PD_STATE_UNCONFIGURED_BAD = (byte) 1;

    public static byte MR_PD_STATE_HOT_SPARE = (byte) 2;

    public static byte MR_PD_STATE_OFFLINE = (byte) 16;

    public static byte MR_PD_STATE_FAILED = (byte) 17;

    public static byte MR_PD_STATE_REBUILD = (byte) 20;

    public static byte MR_PD_STATE_ONLINE = (byte) 24;

    public static byte MR_PD_STATE_COPYBACK = (byte) 32;

    public static byte MR_PD_STATE_SYSTEM = (byte) 64;

    public static byte MR_PD_STATE_SHIELD_UNCONFIGURED = (byte) 128;

    public static byte MR_PD_STATE_SHIELD_HOT_SPARE = (byte) 130;

    public static byte MR_PD_STATE_SHIELD_CONFIGURED = (byte) 0x90;

    /**
     * Codes are decimal strings because getFWStatusLabel compares the state's decimal text with
     * the first column. A code missing from this table gives "undefined".
     */
    public static String[][] fwstateDescription = {
	    { "0", "Unconfigured good drive" },
	    { "1", "Unconfigured bad drive" }, { "2", "Hot spare drive" },
	    { "16", "Configured-good drive(data invalid)" },
	    { "17", "Configured-bad drive (data invalid)" },
	    { "20", "Configured-drive is rebuilding" },
	    { "24", "Configured-drive is online" },
	    { "32", "drive is getting copied" },
	    { "64", "drive is exposed and controlled by host" },
	    { "128", "UnConfigured - shielded" },
	    { "130", "Hot Spare - shielded" },
	    { "144", "Configured - shielded" },

    };
    
    public static String[][] fwstateShortDescription = {
	    { "0", "UNCONFIG_GOOD" },
	    { "1", "UNCONFIG_BAD" }, 
	    { "2", "HOT_SPARE" },
	    { "16", "OFFLINE" },
	    { "17", "FAILED" },
	    { "20", "REBUILD" },
	    { "24", "ONLINE" },
	    { "32", "COPYBACK" },
	    { "64", "SYSTEM" },
	    { "128", "S_UNCONFIG" },
	    { "130", "S_HOT_SPARE" },
	    { "144", "S_CONFIGURED" },

    };
    

    /**
     * Keys are compared as strings with ByteUtility.byteToHex of the speed byte, so an entry
     * matches only when the key's text equals that output exactly.
     */
    public static String[][] linkSpeedDescription = { { "00", "N/A" },
	    { "01", "1.5Gb/s" }, { "02", "3.0Gb/s" }, { "03", "6.0Gb/s" },
	    { "04", "12.0Gb/s" } };

    public String vendor;

    public String modelname;

    public String revision;

    public int mediaErrCount;

    public int otherErrCount;

    public int predFailCount;

    public int lastPredFailEventSeqNum;

    public int fwstate;

    public byte linkSpeed;

    /**
     * The formatting methods multiply this value by 512 before passing it to readableFileSize.
     */
    public long CoercedSize;

    public byte temperature;

    public byte enclosureID;

    /**
     * The buffer from the last successful fromRaw, kept by reference.
     */
    public byte[] raw;

    /**
     * The row number printed by toTableFormatedString. It is set through setIndex and is never
     * read from raw.
     */
    public int index;

    /**
     * Scratch buffers reused on every fromRaw call. Their lengths set both how much is copied and
     * how far the offset advances, so resizing one shifts every later field.
     */
    byte[] vendorBytes = new byte[8];

    byte[] modelnameBytes = new byte[16];

    byte[] revisionBytes = new byte[4];

    byte[] mediaErrCountBytes = new byte[4];

    byte[] otherErrCountBytes = new byte[4];

    byte[] predFailCountBytes = new byte[4];

    byte[] lastPredFailEventSeqNumBytes = new byte[4];

    byte[] fwstateBytes = new byte[2];

    byte[] coercedSizeLBytes = new byte[4];

    byte[] coercedSizeHBytes = new byte[4];
    
    public void setIndex(int index) {
	this.index = index;
    }

    public boolean fromRaw(byte[] raw) {
	int index = 0;
	// Any other length returns false and leaves every field unchanged.
	if (raw.length != 80)
	    return false;
	System.arraycopy(raw, index, vendorBytes, 0, this.vendorBytes.length);
	index += this.vendorBytes.length;
	// Nothing trims the decoded text, so any trailing padding bytes in the record stay in vendor,
	// modelname and revision.
	vendor = new String(this.vendorBytes);

	System.arraycopy(raw, index, modelnameBytes, 0,
		this.modelnameBytes.length);
	index += this.modelnameBytes.length;
	modelname = new String(this.modelnameBytes);

	System.arraycopy(raw, index, revisionBytes, 0, this.revisionBytes.length);
	index += this.revisionBytes.length;
	revision = new String(this.revisionBytes);

	System.arraycopy(raw, index, mediaErrCountBytes, 0,
		this.mediaErrCountBytes.length);
	index += this.mediaErrCountBytes.length;
	this.mediaErrCount = ByteUtility
		.fourBytesToIntByLSBFirst(mediaErrCountBytes);

	System.arraycopy(raw, index, otherErrCountBytes, 0,
		this.otherErrCountBytes.length);
	index += this.otherErrCountBytes.length;
	this.otherErrCount = ByteUtility
		.fourBytesToIntByLSBFirst(otherErrCountBytes);

	System.arraycopy(raw, index, predFailCountBytes, 0,
		this.predFailCountBytes.length);
	index += this.predFailCountBytes.length;
	this.predFailCount = ByteUtility
		.fourBytesToIntByLSBFirst(predFailCountBytes);

	System.arraycopy(raw, index, lastPredFailEventSeqNumBytes, 0,
		this.lastPredFailEventSeqNumBytes.length);
	index += this.lastPredFailEventSeqNumBytes.length;
	this.lastPredFailEventSeqNum = ByteUtility
		.fourBytesToIntByLSBFirst(lastPredFailEventSeqNumBytes);

	System.arraycopy(raw, index, fwstateBytes, 0, this.fwstateBytes.length);
	index += this.fwstateBytes.length;
	// The state occupies offsets 44 and 45, after 28 bytes of strings and 16 bytes of counters.
	this.fwstate = ByteUtility.twoBytesToInt(fwstateBytes);

	// Link speed is the byte at offset 46.
	this.linkSpeed = raw[index];
	index += 1;

	System.arraycopy(raw, index, coercedSizeLBytes, 0,
		this.coercedSizeLBytes.length);
	index += this.coercedSizeLBytes.length;

	System.arraycopy(raw, index, coercedSizeHBytes, 0,
		this.coercedSizeHBytes.length);
	index += this.coercedSizeHBytes.length;
	// The high half is shifted left 32 bits and the low half is added, e.g. high 1 and low 0 give
	// 4294967296.
	this.CoercedSize = (ByteUtility.fourBytesToLongByLSBFirst(coercedSizeHBytes) << 32)
		+ ByteUtility.fourBytesToLongByLSBFirst(coercedSizeLBytes);

	// Temperature sits at offset 55 and the enclosure ID at 56. Bytes 57 to 79 are not read.
	this.temperature = raw[index];
	index += 1;

	this.enclosureID = raw[index];
	index += 1;

	this.raw = raw;
	return true;
    }

    /**
     * The parameter shadows the index field and holds a speed code. An unlisted code returns
     * "undefined".
     */
    public String getlinkSpeedLabel(byte index) {
	String s = ByteUtility.byteToHex(index);
	for (int i = 0; i < linkSpeedDescription.length; i++)
	    if (s.equals(linkSpeedDescription[i][0])) {
		return linkSpeedDescription[i][1];
	    }
	return "undefined";
    }

    /**
     * The state is matched in decimal, e.g. 24 becomes "24" and returns "Configured-drive is
     * online".
     */
    public String getFWStatusLabel(int index) {
	String s = index + "";
	for (int i = 0; i < fwstateDescription.length; i++)
	    if (s.equals(fwstateDescription[i][0])) {
		return fwstateDescription[i][1];
	    }
	return "undefined";
    }
    
    public String getFWStatusShortLabel(int index) {
	String s = index + "";
	for (int i = 0; i < fwstateShortDescription.length; i++)
	    if (s.equals(fwstateShortDescription[i][0])) {
		return fwstateShortDescription[i][1];
	    }
	return "UNDEFINED";
    }
    
    /**
     * Header row for the two-column layout of toFormatedString.
     */
    public String toFormatedHeader() {
	String formatTemplate = " %-20s | %-20s\n";
	StringBuffer header = new StringBuffer();
	header.append(String.format(formatTemplate, "Field", "Value"));
	header.append(String.format(formatTemplate, "-----", "-----"));
	return header.toString();
    }
    
    public String toFormatedString() {
	String formatTemplate = " %-20s | %-20s\n";
	StringBuffer formatedString = new StringBuffer();
	formatedString.append(String.format(formatTemplate, "Vendor", this.vendor));
	formatedString.append(String.format(formatTemplate, "Name", this.modelname));
	formatedString.append(String.format(formatTemplate, "Revision", this.revision));
	formatedString.append(String.format(formatTemplate, "Media Err Count", this.mediaErrCount));
	formatedString.append(String.format(formatTemplate, "Other Err Count", this.otherErrCount));
	formatedString.append(String.format(formatTemplate, "Pred Fail Count", this.predFailCount));
	formatedString.append(String.format(formatTemplate, "Last Pred Fail Seq", this.lastPredFailEventSeqNum));
	formatedString.append(String.format(formatTemplate, "FW State", this.getFWStatusLabel(this.fwstate)));
	formatedString.append(String.format(formatTemplate, "Link Speed", this.getlinkSpeedLabel(this.linkSpeed)));
	// CoercedSize is scaled by 512 before formatting, e.g. 2097152 becomes 1073741824 bytes.
	formatedString.append(String.format(formatTemplate, "Size", ByteUtility.readableFileSize(this.CoercedSize * 512)));
	formatedString.append(String.format(formatTemplate, "Enclosure ID", this.enclosureID));
	return formatedString.toString();
    }
    
    
    /**
     * Static, so it can print once above rows from many instances. Its template must match the one
     * in toTableFormatedString for the columns to line up.
     */
    public static String toTableFormatedHeader() {
	String formatTemplate = " %5s | %3s | %-8s | %-16s | %-4s | %-8s | %-8s | %-10s \n";
	StringBuffer header = new StringBuffer();
	header.append(String.format(formatTemplate, "Index", "EID", "Vendor", "Name", "Ver", "Speed", "Size", "Status"));
	header.append(String.format(formatTemplate, "-----", "---", "------", "----", "---", "-----", "----", "------"));
	return header.toString();
    }
    public String toTableFormatedString(){
	String formatTemplate = " %5s | %3s | %-8s | %-16s | %-4s | %-8s | %-8s | %-10s \n";
	StringBuffer formatedString = new StringBuffer();
	formatedString.append(String.format(formatTemplate,this.index + "", this.enclosureID,  this.vendor,  this.modelname,  this.revision, 
		this.getlinkSpeedLabel(this.linkSpeed), ByteUtility.readableFileSize(this.CoercedSize * 512), this.getFWStatusShortLabel(this.fwstate)));
	return formatedString.toString();
    }

	/**
	 * 0xFF means no reading. Otherwise the text is Celsius and rounded Fahrenheit, e.g. 40 gives
	 * "40C/104F" and 25 gives "25C/ 77F". The extra space aligns values under 100.
	 */
	protected String showCandF(byte c) {
		if(c == (byte)0xFF)
			return "N/A";
		long f = Math.round(1.8 * c + 32.0);
		return c + "C/" + ((f < (long)100) ? " " : "") + f + "F";
	}

    /**
     * Combines the two-column header with the field rows.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(toFormatedHeader());
	sb.append(toFormatedString());
	return sb.toString();
    }
}
