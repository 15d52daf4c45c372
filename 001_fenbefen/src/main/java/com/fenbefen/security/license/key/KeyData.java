package com.fenbefen.security.license.key;

public class KeyData {
   public static byte[] getKeyBytes() {
      // placeholder for the 128-byte RSA public key modulus
      return new byte[128];
   }

   public static byte[] getExponentBytes() {
      return new byte[] { 1, 0, 1 };
   }
}
