package com.fennolio.kvm.jviewer.video;

/* This Class identifies what type of software compression is used */

public class Compression {
    /**
     * Identifiers for the software compression type; values must stay 0..5 as they fit in a byte.
     */
    public static final byte SOFT_COMPRESSION_NONE = 0;
    public static final byte SOFT_COMPRESSION_MINILZO = 1;
    public static final byte SOFT_COMPRESSION_GZIP = 2;
    public static final byte SOFT_COMPRESSION_BZIP2 = 3;
    public static final byte SOFT_COMPRESSION_QLZW = 4;
    public static final byte SOFT_COMPRESSION_QLZW_MINILZO = 5;
}
