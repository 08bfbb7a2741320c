/*
 * Parses a 32-byte logical drive record and renders it as text. fromRaw reads a 64-bit size from
 * low and high 32-bit halves, then seven single bytes: primary RAID level, qualifier, secondary
 * level, stripe size, drive count, span depth and state. The formatting methods read those fields,
 * so they show defaults until fromRaw succeeds. setIndex supplies the TargetID column of the table
 * row.
 */
package com.velvera.ipmi;

public class HDDStatusLogical {

    public static byte MR_LD_STATE_OFFLINE = 0;

    public static byte MR_LD_STATE_PARTIALLY_DEGRADED = (byte) 1;

    public static byte MR_LD_STATE_DEGRADED = (byte) 2;

    public static byte MR_LD_STATE_OPTIMAL = (byte) 3;

    /**
     * Keys are compared with ByteUtility.byteToHex of the stripe byte. Only four codes are listed,
     * and any other code gives "undefined".
     */
    public static String[][] stripeSizeDescription = { { "04", "8K" },
	    { "05", "16K" }, { "07", "64K" }, { "11", "1MB" } };

    /**
     * Keys are decimal strings matched against the state's decimal text.
     */
    public static String[][] stateDescription = { { "0", "OFFLINE" },
	    { "1", "PARTIALLY_DEGRADED" }, { "2", "DEGRADED" },
	    { "3", "OPTIMAL" } };

    public long size;

    public byte prl;

    public byte rlq;

    public byte srl;

    public byte stripeSize;

    public byte numDrives;

    public byte spanDepth;

    public byte state;

    /**
     * The buffer from the last successful fromRaw, kept by reference.
     */
    byte[] raw;

    /**
     * Printed as TargetID by toTableFormatedString and set only through setIndex.
     */
    int index;

    byte[] sizeLBytes = new byte[4];

    byte[] sizeHBytes = new byte[4];

    public void setIndex(int index) {
	this.index = index;
    }

    public boolean fromRaw(byte[] raw) {
	int index = 0;
	// Any other length returns false with nothing changed. Only the first 15 bytes are read: 8 for
	// the size and 7 single-byte fields. Offsets 15 to 31 are ignored.
	if (raw.length != 32)
	    return false;
	System.arraycopy(raw, index, this.sizeLBytes, 0,
		this.sizeLBytes.length);
	index += this.sizeLBytes.length;

	System.arraycopy(raw, index, this.sizeHBytes, 0,
		this.sizeHBytes.length);
	index += this.sizeHBytes.length;
	// The high half is shifted left 32 bits and the low half is added, e.g. high 0 and low 2097152
	// give 2097152.
	this.size = (ByteUtility.fourBytesToLongByLSBFirst(sizeHBytes) << 32)
		+ ByteUtility.fourBytesToLongByLSBFirst(sizeLBytes);

	this.prl = raw[index];
	index++;
	this.rlq = raw[index];
	index++;
	this.srl = raw[index];
	index++;
	this.stripeSize = raw[index];
	index++;
	this.numDrives = raw[index];
	index++;
	this.spanDepth = raw[index];
	index++;
	// State is the byte at offset 14.
	this.state = raw[index];
	index++;
	this.raw = raw;
	return true;
    }

    /**
     * The stripe code's hex text is compared with the table keys, e.g. a code whose text is "07"
     * returns "64K".
     */
    public String getStripeSizeLabel(byte index) {
	String s = ByteUtility.byteToHex(index);
	for (int i = 0; i < stripeSizeDescription.length; i++)
	    if (s.equals(stripeSizeDescription[i][0])) {
		return stripeSizeDescription[i][1];
	    }
	return "undefined";
    }

    public String getStateShortLabel(int index) {
	String s = index + "";
	for (int i = 0; i < stateDescription.length; i++)
	    if (s.equals(stateDescription[i][0])) {
		return stateDescription[i][1];
	    }
	return "UNDEFINED";
    }
    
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
	// The size is multiplied by 512 before readableFileSize, as in the table row.
	formatedString.append(String.format(formatTemplate, "Size", ByteUtility.readableFileSize(this.size * 512)));
	formatedString.append(String.format(formatTemplate, "Primary RAID Level", this.prl));
	formatedString.append(String.format(formatTemplate, "Secondary RAID Level", this.srl));
	formatedString.append(String.format(formatTemplate, "RAID Level Qualifier", this.rlq));
	formatedString.append(String.format(formatTemplate, "Strip Size", this.getStripeSizeLabel(this.stripeSize)));
	formatedString.append(String.format(formatTemplate, "Number of Drives", this.numDrives));
	formatedString.append(String.format(formatTemplate, "Span Depth", this.spanDepth));
	formatedString.append(String.format(formatTemplate, "State", this.getStateShortLabel(this.state)));
	return formatedString.toString();
    }
    
    
    public static String toTableFormatedHeader() {
	String formatTemplate = " %8s | %6s | %3s | %3s | %3s | %6s | %9s | %9s | %-6s \n";
	StringBuffer header = new StringBuffer();
	header.append(String.format(formatTemplate, "TargetID", "Size", "PRL", "SRL", "RLQ", "Stripe", "NumDrives", "SpanDepth", "State"));
	header.append(String.format(formatTemplate, "--------", "----", "---", "---", "---", "------", "---------", "---------", "-----"));
	return header.toString();
    }
    public String toTableFormatedString(){
	String formatTemplate = " %8s | %6s | %3s | %3s | %3s | %6s | %9s | %9s | %-6s \n";
	StringBuffer formatedString = new StringBuffer();
	formatedString.append(String.format(formatTemplate, this.index + "", ByteUtility.readableFileSize(this.size * 512), this.prl,  this.srl, this.rlq, 
		this.getStripeSizeLabel(stripeSize), this.numDrives, this.spanDepth, this.getStateShortLabel(this.state)));
	return formatedString.toString();
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(toFormatedHeader());
	sb.append(toFormatedString());
	return sb.toString();
    }
}
