/*
 * Holds one multi-record entry as five single-byte header fields followed by a data payload, and
 * flattens it with toRaw in that fixed order. getRawSize returns the same 5 + data.length, so a
 * container can size its buffer before copying. The header bytes are written exactly as stored;
 * nothing here computes a length or checksum.
 */
package com.velvera.ipmi;

public class FRU_MultiRecordData {
    public byte recordTypeID;

    public byte flag;

    public byte recordLength;

    public byte recordChecksum;

    public byte headerChecksum;

    public byte[] data;

    public byte[] raw;

    public int getRawSize() {
	return 5 + data.length;
    }

    public byte[] toRaw() {
	byte[] raw = new byte[5 + data.length];
	int index = 0;
	raw[index] = recordTypeID;
	index++;
	raw[index] = flag;
	index++;
	raw[index] = recordLength;
	index++;
	raw[index] = recordChecksum;
	index++;
	raw[index] = headerChecksum;
	index++;
	System.arraycopy(data, 0, raw, index, data.length);
	return raw;
    }

    /**
     * Only bit 0x80 of flag is tested, e.g. 0x82 gives true and 0x02 gives false.
     */
    public boolean isLastRecord() {
	if ((byte) (flag & (byte) 0x80) == (byte) 0x80)
	    return true;
	else
	    return false;

    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("MultiRecord Type ID       = " + ByteUtility.byteToHex(recordTypeID) + "\n");
	sb.append("Flag                      = " + ByteUtility.byteToHex(flag) + "\n");
	sb.append("Record Length             = " + ByteUtility.byteToHex(recordLength) + "\n");
	sb.append("Record Checksum           = " + ByteUtility.byteToHex(recordChecksum) + "\n");
	sb.append("Header Checksum           = " + ByteUtility.byteToHex(headerChecksum) + "\n");
	sb.append("Data                      = " + ByteUtility.bytesToHex(data) + "\n");
	return sb.toString();
    }
}
