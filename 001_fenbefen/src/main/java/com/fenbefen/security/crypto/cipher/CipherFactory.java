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
            rc4.setKeySize(16);
            rc4.setBlockSize(5);
            return rc4;

         case CipherSuite.CIPHER_RC4_128:
            RC4Cipher rc4NoRekey = new RC4Cipher();
            rc4NoRekey.setKeySize(16);
            rc4NoRekey.setBlockSize(16);
            return rc4NoRekey;

         case CipherSuite.CIPHER_DES40_CBC:
            BlockCipherImpl bf = new BlockCipherImpl();
            bf.setVariant(5);
            CbcMode cbc = new CbcMode(bf);
            return cbc;

         case CipherSuite.CIPHER_DES_CBC:
            BlockCipherImpl rj = new BlockCipherImpl();
            CbcMode cbc1 = new CbcMode(rj);
            return cbc1;
      }
      return null;
   }
}
