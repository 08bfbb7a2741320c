/*
 * Holds an ordered list of multi-record entries and turns it into one byte array by concatenation.
 * toRaw makes two passes: the first sums each entry's getRawSize to size the array, the second
 * copies each entry's toRaw bytes in list order at a running offset. toString joins each entry's
 * text in the same order, and testData appends two fixed sample entries.
 */
package com.velvera.ipmi;

import java.util.ArrayList;
import java.util.Iterator;

public class FRU_MultiRecord {
    /**
     * Untyped list whose elements are cast to FRU_MultiRecordData when read, so any other element
     * type throws ClassCastException. An empty list gives a zero-length array from toRaw and an
     * empty string from toString.
     */
    public ArrayList multiRecordData = new ArrayList();

    public byte[] toRaw() {
	int totalRawSize = 0;
	FRU_MultiRecordData item;

	for (Iterator iter = multiRecordData.iterator(); iter.hasNext();) {
	    item = (FRU_MultiRecordData) iter.next();
	    totalRawSize += item.getRawSize();
	}
	byte[] raw = new byte[totalRawSize];
	int accIndex = 0;
	for (Iterator iter = multiRecordData.iterator(); iter.hasNext();) {
	    item = (FRU_MultiRecordData) iter.next();
	    System.arraycopy(item.toRaw(), 0, raw, accIndex, item.getRawSize());
	    accIndex += item.getRawSize();
	}
	return raw;
    }
    
    public String toString() {
	StringBuffer sb = new StringBuffer();
	FRU_MultiRecordData item;
	for (Iterator iter = multiRecordData.iterator(); iter
		.hasNext();) {
	    item = (FRU_MultiRecordData) iter.next();
	    sb.append(item.toString());
	}
	return sb.toString();
    }

    public void testData() {
	FRU_MultiRecordData d1 = new FRU_MultiRecordData();
	d1.recordTypeID = 0;
	d1.flag = (byte)0x2;
	d1.recordLength = (byte)0x8;
	d1.recordChecksum = (byte)0xFF;
	d1.headerChecksum = (byte)0xFE;
	d1.data = new byte[] { (byte) 0x00, (byte) 0x01, (byte) 0x02,
		(byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06,
		(byte) 0x07 };

	FRU_MultiRecordData d2 = new FRU_MultiRecordData();
	d2.recordTypeID = 0x01;
	// Flag 0x82 has bit 0x80 set, so isLastRecord reports d2 as the final record, while d1's 0x2
	// does not.
	d2.flag = (byte) 0x82;
	d2.recordLength = (byte) 0x08;
	d2.recordChecksum = (byte) 0xFF;
	d2.headerChecksum = (byte) 0xFE;
	d2.data = new byte[] { (byte) 0x07, (byte) 0x06, (byte) 0x05,
		(byte) 0x04, (byte) 0x03, (byte) 0x02, (byte) 0x01,
		(byte) 0x00 };

	multiRecordData.add(d1);
	multiRecordData.add(d2);
    }
}
