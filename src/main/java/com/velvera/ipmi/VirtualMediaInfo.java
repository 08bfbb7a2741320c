package com.velvera.ipmi;

/**
 * What a virtual media drive holds, from Get Virtual Media Status: the drive, the kind of media
 * (0 none, 1 floppy image, 2 ISO image on a share), its size in bytes and its name.
 */
public class VirtualMediaInfo {
    private static final String[] TYPES = {"Empty", "Floppy image", "ISO image"};

    private int drive;
    private int type;
    private long size;
    private String name;

    /**
     * data: drive, type, size (4 bytes, LSB first), then the name in ASCII.
     */
    public static VirtualMediaInfo fromRaw(byte[] data) {
        VirtualMediaInfo info = new VirtualMediaInfo();
        info.drive = data[0] & 0xFF;
        info.type = data[1] & 0xFF;
        // Bytes 2-5 hold the size: 00 10 00 00 gives 4096.
        info.size = ByteUtility.fourBytesToLongByLSBFirst(ByteUtility.getBytes(data, 2, 4));
        // The name is the rest of the data and is empty when only 6 bytes came.
        info.name = new String(data, 6, data.length - 6);
        return info;
    }

    public String toFormatedString() {
        // The type is masked to 0-255, so only types past the table need the Unknown text.
        String line = "Drive " + drive + ": " + (type < TYPES.length ? TYPES[type] : "Unknown (" + type + ")");
        return type == 0 ? line : line + ", " + name + ", " + size + " bytes";
    }
}
