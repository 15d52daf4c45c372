package com.fenbefen.httptunnel;

import com.fenbefen.http.connection.HttpException;

/**
 * This exception represents a generic tunnel communication exception.
 */
public class TunnelException extends HttpException {

    /** Constructor */
    public TunnelException() {
    }

    /**
     * Constructor
     * @param e the exception that caused this exception.
     */
    public TunnelException(Exception e) {
        // As an HttpException subtype, tunnel failures also reach handlers that catch
        // HttpException.
        super(e);
    }
    
    /**
     * The constructor.
     * @param message the exception message.
     */
    public TunnelException(String message) {
        super(message);
    }

    /**
     * The constructor.
     * @param message the exception message.
     * @param e the exception that caused this exception.
     */
    public TunnelException(String message, Exception e) {
        super(message, e);
    }
}
