package com.fennolio.iusb;

/**
 * An exception to indicate an error in the Redirection protocol 
 * 
 */

public class RedirProtocolException extends RedirectionException
{
    /**
     * Class Constructor
     * @param message   A string explaining the exception
     */
    public RedirProtocolException(String message)
    {
        // Passes the message through unchanged to RedirectionException.
        super(message);
    }
}
