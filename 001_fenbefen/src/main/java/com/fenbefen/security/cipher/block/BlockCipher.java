package com.fenbefen.security.cipher.block;

import com.fenbefen.security.crypto.cipher.Cipher;

/**
 * This class is the basic class for a cipher algorithm that encrypts and decrypts block data (in fixed length). <BR>
 */
public abstract class BlockCipher extends Cipher
{
  /**
   * Utility space (workspace) to work on the encryption/decryption. <BR>
   */
  protected long[] workspace = null;

  /**
   * Returns the block size (or chunck length) this algorithm works on. <BR>
   * 
   * @return The block lenght in bytes.
   */
  public abstract int getBlockLength();

  /**
   * Returns the maximum length of the keys that can be used for this algorithm. <BR>
   * 
   * @return The maximum key length value.
   */
  public abstract int getMaxKeyLength();
}
