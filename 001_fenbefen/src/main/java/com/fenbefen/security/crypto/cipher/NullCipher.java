/*
 * A placeholder cipher named "NULL" with zero key and block sizes: encrypt, decrypt and getIv
 * return null instead of data, and init does nothing.
 */
package com.fenbefen.security.crypto.cipher;

public class NullCipher extends Cipher {
   public byte[] decrypt(byte[] packet) {
      return null;
   }

   public byte[] encrypt(byte[] packet) {
      return null;
   }

   public void init(byte[] iv) throws CipherException {
   }

   public String getName() {
      return "NULL";
   }

   public byte[] getIv() {
      return null;
   }

   public int getKeySize() {
      return 0;
   }

   public int getBlockSize() {
      return 0;
   }
}
