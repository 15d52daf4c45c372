package com.fenbefen.security.crypto.cipher;

public abstract class Cipher {
   protected byte[] iv = null;

   // returns key size in bytes
   public abstract int getKeySize();

   // returns block size in bytes
   public abstract int getBlockSize();

   public abstract byte[] decrypt(byte[] b) throws CipherException;

   public abstract byte[] encrypt(byte[] b) throws CipherException;

   public abstract void init(byte[] iv) throws CipherException;

   public abstract byte[] getIv() throws CipherException;

   public abstract String getName();
}
