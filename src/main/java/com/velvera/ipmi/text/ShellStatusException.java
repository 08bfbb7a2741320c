package com.velvera.ipmi.text;

/**
 * Ends the running command with the exit status it carries.
 */
public class ShellStatusException extends Exception {
    private int statusCode;

    /**
     * SuperBladeCommand.execute prints the message and takes this status as its own.
     */
    public ShellStatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
