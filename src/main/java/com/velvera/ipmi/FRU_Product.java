/*
 * Builds the byte image of a product info area from its fields. toRaw lays out a three-byte
 * header, seven length-prefixed fields, the custom bytes, an end marker, zero padding to a
 * multiple of eight and a trailing checksum byte. As a side effect it overwrites each *Length
 * field and checkSum with the values it wrote. testData fills only customProductInfo and
 * fruFileID.
 */
package com.velvera.ipmi;

public class FRU_Product {
    public byte formatVersion = (byte) 0x01;

    public byte length;

    public byte languageCode = (byte) 0x00;

    public byte productManufacturerNameLength;

    public byte[] productManufacturerName = new byte[0];

    public byte productNameLength;

    public byte[] productName = new byte[0];

    public byte productPartModelNumberLength;

    public byte[] productPartModelNumber = new byte[0];

    public byte productVersionLength;

    public byte[] productVersion = new byte[0];

    public byte productSerialNumberLength;

    public byte[] productSerialNumber = new byte[0];

    public byte assetTagLength;

    public byte[] assetTag = new byte[0];

    public byte fruFileIDLength;

    public byte[] fruFileID = new byte[0];

    public byte[] customProductInfo = new byte[0]; 

    public byte endOfInfoField = (byte) 0xC1;

    public byte checkSum;

    public byte[] toRaw() {
	checkSum = 0;
	// The 12 counts the three header bytes, seven prefixes, the end marker and the checksum. With
	// testData's 9 custom and 10 file-ID bytes and every other field empty, size is 31, padSize is
	// 1, and raw is 32 bytes long.
	int size = 12 + productManufacturerName.length
		+ productName.length + productPartModelNumber.length
		+ productVersion.length + productSerialNumber.length
		+ assetTag.length + fruFileID.length + customProductInfo.length;
	int padSize = 8 - size % 8;

	// When size is already a multiple of 8, the formula yields 8, which would add a needless
	// block.
	if (padSize == 8) {
	    padSize = 0;
	}

	byte[] raw = new byte[size + padSize];
	int index = 0;
	raw[index] = formatVersion;
	index++;
	// The area length is stored in 8-byte units and is known only after padding, e.g. 32 bytes
	// gives 4.
	raw[index] = (byte) (raw.length / 8);
	index++;
	raw[index] = languageCode;
	index++;

	// Each prefix is 0xC0 plus the field's byte count, e.g. ten bytes gives 0xCA. The same rule
	// applies to the six fields below.
	productManufacturerNameLength = (byte) (0xC0 + productManufacturerName.length);
	raw[index] = productManufacturerNameLength;
	index++;
	System.arraycopy(productManufacturerName, 0, raw, index,
		productManufacturerName.length);
	index += productManufacturerName.length;

	productNameLength = (byte) (0xC0 + productName.length);
	raw[index] = productNameLength;
	index++;
	System.arraycopy(productName, 0, raw, index, productName.length);
	index += productName.length;

	productPartModelNumberLength = (byte) (0xC0 + productPartModelNumber.length);
	raw[index] = productPartModelNumberLength;
	index++;
	System.arraycopy(productPartModelNumber, 0, raw, index,
		productPartModelNumber.length);
	index += productPartModelNumber.length;

	productVersionLength = (byte) (0xC0 + productVersion.length);
	raw[index] = productVersionLength;
	index++;
	System.arraycopy(productVersion, 0, raw, index, productVersion.length);
	index += productVersion.length;

	productSerialNumberLength = (byte) (0xC0 + productSerialNumber.length);
	raw[index] = productSerialNumberLength;
	index++;
	System.arraycopy(productSerialNumber, 0, raw, index,
		productSerialNumber.length);
	index += productSerialNumber.length;

	assetTagLength = (byte) (0xC0 + assetTag.length);
	raw[index] = assetTagLength;
	index++;
	System.arraycopy(assetTag, 0, raw, index, assetTag.length);
	index += assetTag.length;

	fruFileIDLength = (byte) (0xC0 + fruFileID.length);
	raw[index] = fruFileIDLength;
	index++;
	System.arraycopy(fruFileID, 0, raw, index, fruFileID.length);
	index += fruFileID.length;

	// Custom bytes are copied exactly as given, with no prefix added by this method.
	System.arraycopy(customProductInfo, 0, raw, index,
		customProductInfo.length);
	index += customProductInfo.length;

	raw[index] = endOfInfoField;
	index++;

	// The new array is already zero, but the loop also advances index so that it ends on the last
	// byte, where the checksum goes.
	for (int i = 0; i < padSize; i++) {
	    raw[index] = 0;
	    index++;
	}
	// The sum covers every byte except the last and wraps at 256 in the byte. Negating it makes
	// the whole area sum to zero modulo 256, e.g. a sum of 0x37 gives a checksum of 0xC9.
	for (int i = 0; i < raw.length - 1; i++) {
	    checkSum += raw[i];
	}
	byte tt = checkSum;
	checkSum = (byte) -checkSum;
	raw[index] = checkSum;
	return raw;
    }

    public void testData() {
	// 3 4 5 6 7 8 9 10 11
	customProductInfo = new byte[] { (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08, (byte) 0x09, (byte) 0x0A, (byte) 0x0B};
	fruFileID = "P_FRUID123".getBytes();
    }
}
