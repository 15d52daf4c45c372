/*
 * Maps a CipherSuite cipher id to a new, uninitialised Cipher. The RC4 ids give an RC4Cipher with
 * preset sizes, the DES ids give a BlockCipherImpl wrapped in CbcMode, and any other id returns
 * null.
 */
package com.fenbefen.security.crypto.cipher;

import com.fenbefen.jtalk.protocol.ssl.cipher.suite.CipherSuite;
import com.fenbefen.security.crypto.cipher.block.BlockCipherImpl;
import com.fenbefen.security.cipher.block.mode.CbcMode;
import com.fenbefen.security.crypto.cipher.stream.RC4Cipher;

public class CipherFactory {
   public static Cipher create(int cipherId) {
      switch (cipherId) {
         case CipherSuite.CIPHER_RC4_40:
            RC4Cipher rc4 = new RC4Cipher();
            // These preset sizes hold only until RC4Cipher.init runs, because init overwrites both
            // with the key length.
            rc4.setKeySize(16);
            rc4.setBlockSize(5);
            return rc4;

         case CipherSuite.CIPHER_RC4_128:
            RC4Cipher rc4128 = new RC4Cipher();
            rc4128.setKeySize(16);
            rc4128.setBlockSize(16);
            return rc4128;

         case CipherSuite.CIPHER_DES40_CBC:
            BlockCipherImpl des40 = new BlockCipherImpl();
            des40.setVariant(5);
            return new CbcMode(des40);

         case CipherSuite.CIPHER_DES_CBC:
            BlockCipherImpl des = new BlockCipherImpl();
            return new CbcMode(des);
      }
      return null;
   }
}
