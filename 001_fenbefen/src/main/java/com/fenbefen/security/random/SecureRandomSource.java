/*
 * Produces pseudo-random bytes by chaining SHA-1. The seed is hashed into a state; each output
 * block is the hash of state followed by 0x00, and the next state is the hash of state followed by
 * 0x01. The same seed always yields the same byte sequence.
 */
package com.fenbefen.security.random;

import com.fenbefen.security.digest.Sha1Digest;

import java.security.SecureRandom;
import java.util.Arrays;

public class SecureRandomSource {
   private Sha1Digest digest = null;
   private byte[] buffer = null;
   private byte[] state = null;
   private int pos = 0;

   private int digestSize = 0;

   public SecureRandomSource() {
      this(new SecureRandom().generateSeed(32));
   }

   public SecureRandomSource(byte[] seed) {
      digest = new Sha1Digest();
      digestSize = digest.getDigestLength();

      digest.reset();
      digest.update(seed);
      state = digest.digest();
      nextBlock();
   }

   private void nextBlock() {
      // copyOf appends a zero byte, which gives the 0x00 suffix for the output block; setting that
      // byte to 1 afterwards gives the 0x01 suffix for the next state.
      byte[] in = Arrays.copyOf(state, state.length + 1);
      digest.reset();
      digest.update(in);
      buffer = digest.digest();
      in[state.length] = 1;
      digest.reset();
      digest.update(in);
      state = digest.digest();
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

      // buffer used up: derive the next block from the internal state
      if (pos == digestSize) {
         nextBlock();
      }
      return val;
   }
}
