/*
 * Holds key and block sizes for stream ciphers as plain mutable fields that start at zero.
 * Factories or a subclass's init set them through the setters, without any validation.
 */
package com.fenbefen.security.crypto.cipher.stream;

import com.fenbefen.security.crypto.cipher.Cipher;

public abstract class StreamCipher extends Cipher {
   /** Key size. */
   protected int keySize = 0;
   /** Block size. */
   protected int blockSize = 0;

   /**
    *
    * @return key size
    */
   public int getKeySize() {
      return keySize;
   }

   /**
    *
    * @return block size
    */
   public int getBlockSize() {
      return blockSize;
   }

   public void setKeySize(int k) {
      keySize = k;
   }

   public void setBlockSize(int b) {
      blockSize = b;
   }
}
