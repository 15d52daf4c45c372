package com.fenbefen.security.crypto.cipher;

import com.fenbefen.security.crypto.CryptoException;

public class CipherInitException extends CryptoException {
   /**
    * Initializes a new instance of the CipherInitException class with a
    * text string.
    * @param s text string.
    */
   public CipherInitException(String s) {
      super(s);
   }
}
