package com.fenbefen.security.crypto.cipher;

import com.fenbefen.security.crypto.CryptoException;

public class CipherException extends CryptoException {
   /**
    * Initializes a new instance of the CipherException class with a
    * text string.
    * @param s text string.
    */
   public CipherException(String s) {
      super(s);
   }
}
