package com.fenbefen.security.crypto;

import java.io.IOException;

public class CryptoException extends IOException {
   /**
    * Initializes a new instance of the CryptoException class with a
    * text string.
    * @param s text string.
    */
   public CryptoException(String s) {
      super(s);
   }
}
