package com.fenbefen.security.asymmetric;

import com.fenbefen.security.crypto.CryptoException;

/**
 * This class represents an Exception thrown by the Asymmetric Cipher Algorithms. <BR>
 */
public class KeyException extends CryptoException
{
  /**
   * Constructs a <CODE>KeyException</CODE> with the specified detail message. <BR>
   * 
   * @param msg the detail message
   */
  public KeyException(String msg)
  {
    super(msg);
  }
}
