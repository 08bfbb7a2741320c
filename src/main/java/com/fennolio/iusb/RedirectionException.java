package com.fennolio.iusb;

/**
 * Generic Redirection Exception.  Can be thrown if anything goes
 * wrong in IUSB Redirection.
 */
public class RedirectionException extends Exception{
	
    /**
     * Class Constructor
     * @param message   A string explaining the exception
     */
    public RedirectionException(String message) {
        // The message is available from getMessage().
        super(message);
    }
}
