package com.fenbefen.httptunnel;

import com.fenbefen.http.connection.HttpException;

/**
 * Exception to indicate that HTTP proxy authentication is required.
 * 
 */

public class ProxyAuthException extends HttpException {

  /**
   * Constructor without parameters.
   * 
   */
  public ProxyAuthException() {
    // HttpConnectSocket throws this form, without a message, when the proxy answers 407.
    super();
  }

  /**
   * Constructor with parameters.
   * 
   * @param wrappedException wrapped exception
   */
  public ProxyAuthException(Exception wrappedException) {
    super(wrappedException);
  }

  /**
   * Constructor with parameters.
   * 
   * @param message the exception message
   */
  public ProxyAuthException(String message) {
    // HttpSocket treats an instance whose message equals HttpSocket.CERT_PROBLEM_MARKER as a
    // certificate problem, not an authentication request.
    super(message);
  }

  /**
   * Construct with message and exception.
   * 
   * @param message the exception message
   * @param wrappedException the wrapped <code>Exception</code>
   */
  public ProxyAuthException(String message, Exception wrappedException) {
    super(message, wrappedException);
  }
}
