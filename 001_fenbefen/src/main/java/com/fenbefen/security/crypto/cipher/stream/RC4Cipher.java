/*
 * Implements the RC4 stream cipher. init stores the key and runs key scheduling to build a
 * 256-entry permutation. Each encrypt or decrypt call then XORs its input with the next keystream
 * bytes. The permutation and the indices x and y carry over between calls, so both sides must
 * process the same bytes in the same order after the same init to stay in step.
 */
package com.fenbefen.security.crypto.cipher.stream;

public class RC4Cipher extends StreamCipher {

   private byte[] key = null;
   private int[] stateBox = null;
   private int x = 0;
   private int y = 0;

   /**
    * The key must be non-empty: initState computes i % key.length, which throws
    * ArithmeticException for a zero-length key.
    */
   public void init(byte[] keyValue) {
      key= keyValue;
      super.setKeySize(keyValue.length);
      super.setBlockSize(keyValue.length);
      initState();
   }

   public byte[] getIv() {
      return key;
   }

   public byte[] decrypt(byte[] input) {
      int size = input.length;
      byte[] b = new byte[size];

      for (int i=0; i < size; ++i) {
         int rs = nextKeystreamByte();
         // XOR with the same keystream both encrypts and decrypts, which is why decrypt and
         // encrypt have identical bodies.
         b[i] = (byte)(((int)(input[i]) ^ rs) & 0xff);
      }

      return b;
   }

   public byte[] encrypt(byte[] input) {
      int size = input.length;
      byte[] b = new byte[size];

      for (int i=0; i < size; ++i) {
         int rs = nextKeystreamByte();
         b[i] = (byte)(((int)(input[i]) ^ rs) & 0xff);
      }

      return b;
   }

   public String getName() {
      return "RC4";
   }

   // Pseudo-random generation step
   private int nextKeystreamByte() {
      // Masking with 0xFF keeps both indices in 0..255; for example, x = 255 becomes 0 on the next
      // step.
      x = (x + 1) & 0xFF;
      y = (y + stateBox[x]) & 0xFF;

      int tmp = stateBox[x];
      stateBox[x] = stateBox[y];
      stateBox[y] = tmp;

      int s = (stateBox[x] + stateBox[y]) & 0xFF;

      return stateBox[s];
   }

   // Key-scheduling algorithm
   private void initState() {
      stateBox = new int[256];
      for (int i = 0; i < 256; ++i) {
         stateBox[i] = i;
      }

      int[] hkey = new int[256];

      int keyLength = key.length;
      for (int i = 0; i < 256; i++) {
         hkey[i] = ((int)(key[i % keyLength]) & 0xFF);
      }

      int x1 = 0;

      for (int i = 0; i < 256; i++) {
         x1 = (x1 + stateBox[i] + hkey[i]) & 0xFF;

         int tmp = stateBox[i];
         stateBox[i] = stateBox[x1];
         stateBox[x1] = tmp;
      }

      x = 0;
      y = 0;
   }
}
