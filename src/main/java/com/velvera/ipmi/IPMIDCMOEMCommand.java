package com.velvera.ipmi;

/**
 * Node Manager (DCM) OEM commands.
 */
public class IPMIDCMOEMCommand {

    /**
     * Receives the progress of a long operation: a value (percent; 9999 when the upload is
     * done), a message, and the time left.
     */
    public interface Progress {
        void setValue(int value);

        void message(String message);

        void left(long value);
    }
}
