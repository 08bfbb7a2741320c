package com.fennolio.kvm.jviewer;

/**
 * The viewer's trace stream: lines go to standard error when the system property jviewer.trace
 * is true, else nowhere.
 */
public class Debug {
    public static final Debug out = new Debug();

    /**
     * Read once, when the class loads, so the property must be set before that.
     */
    private final boolean trace = Boolean.getBoolean("jviewer.trace");

    public void println(String line) {
        if (trace)
            System.err.println(line);
    }

    /**
     * Debug mode is a run without a session token; this viewer always logs in for one.
     */
    public boolean isInDebugMode() {
        return false;
    }
}
