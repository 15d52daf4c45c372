package com.fenbefen.security.random;

import com.fenbefen.security.digest.Sha1Digest;
import com.fenbefen.system.io.ByteUtils;

public class SecureRandomSource {
   private Sha1Digest digest = null;
   private byte[] buffer = null;
   private int pos = 0;

   private int digestSize = 0;

   public SecureRandomSource() {
      this(ByteUtils.longToBytes(System.currentTimeMillis()));
   }

   public SecureRandomSource(byte[] seed) {
      digest = new Sha1Digest();
      digestSize = digest.getDigestLength();

      digest.reset();
      digest.update(seed);
      buffer = digest.digest();
      pos = 0;
   }

   public void fill(byte[] b) {
      int len = b.length;
      for (int i=0; i < len; ++i) {
         b[i] = nextByte();
      }
   }

   private byte nextByte() {
      byte val = buffer[pos];
      ++pos;

      // buffer used up: rehash it to get the next block
      if (pos == digestSize) {
         digest.reset();
         digest.update(buffer);
         buffer = digest.digest();
         pos = 0;
      }
      return val;
   }
}
