/*
 * Checked exception that carries a numeric connection error code. Unless extra text is given, its
 * message is the text that Errors.getErrorText returns for that code.
 */
package com.fenbefen.client.core;

import com.fenbefen.client.core.ois.Errors;

public class ConnectionException extends java.lang.Exception {

  private final int errorCode;
  public ConnectionException(int anErrorCode) {
    super(Errors.getErrorText(anErrorCode));
    errorCode = anErrorCode;
  }
 
  public ConnectionException(int anErrorCode, Throwable t) {
    super(Errors.getErrorText(anErrorCode),t);
    errorCode = anErrorCode;
  }

  /**
   * The extra text replaces the looked-up message. The code is still stored, so getErrorCode works
   * the same way.
   */
  public ConnectionException(int anErrorCode, Throwable t, String extraInfo) {
    super(extraInfo,t);
    errorCode = anErrorCode;
  }
  
  public int getErrorCode() {
    return errorCode;
  }

}
