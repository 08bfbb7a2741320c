package com.velvera.ipmi;

/**
 * The board info area of a FRU image; the manufacturing time is in minutes since 1996-01-01
 * 00:00, three bytes LS byte first.
 */
public class FRU_Board {
    public byte languageCode = 0x00;
    public byte[] mfgDateTime = new byte[3];
    public byte[] boardManufacturer = new byte[0];
    public byte[] boardProductName = new byte[0];
    public byte[] boardSerialNumber = new byte[0];
    public byte[] boardPartNumber = new byte[0];
    public byte[] fruFileID = new byte[0];
    public byte[] customBoardInfo = new byte[0];

    public byte[] toRaw() {
        // Byte 0 is format version 1. Byte 1, the length, is filled in by toArea. Then come the
        // language and the 3 time bytes.
        return FRU.toArea(new byte[] {0x01, 0, languageCode, mfgDateTime[0], mfgDateTime[1], mfgDateTime[2]},
                new byte[][] {boardManufacturer, boardProductName, boardSerialNumber, boardPartNumber, fruFileID},
                customBoardInfo);
    }
}
