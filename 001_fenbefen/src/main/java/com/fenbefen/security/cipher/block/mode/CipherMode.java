package com.fenbefen.security.cipher.block.mode;

import com.fenbefen.security.crypto.cipher.CipherException;
import com.fenbefen.security.cipher.block.BlockCipher;

/**
 * This class is the basic class for a specific mode the block ciphers work. <BR>
 */
public abstract class CipherMode extends BlockCipher
{
  /**
   * This field is used to keep the internal chaining value between the calls to the encrypt or decrypt methods. <BR>
   */
  protected byte[] chainValue = null;
  /**
   * Reference to the Cipher this mode uses for the block-transformation (encryption and decryption). <BR>
   */
  protected BlockCipher cipher = null;

  /**
   * Sets the Cipher the mode uses to transform a block of data. <BR>
   * 
   * @param cipher The cipher to use.
   */
  public abstract void setCipher(BlockCipher cipher);

  /**
   * Sets the initial vector the mode uses in its processing. <BR>
   * 
   * @param iv The IV for the mode an array of bytes.
   * @exception CipherException it the IV is not correct.
   */
  public abstract void setIv(byte[] iv) throws CipherException;

  /**
   * Encrypts the data passed as a parameter returning a ciphered version of it. <BR>
   * 
   * @param data Data to encrypt as an array of bytes.
   * @param incomplete Whether the data must be padded to a whole number of blocks.
   * @return As an array of bytes.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public abstract byte[] encrypt(byte[] data, boolean incomplete) throws CipherException;

  /**
   * Decrypts an array of bytes. <BR>
   * 
   * @param data Data to decrypt as an array of bytes.
   * @param incomplete Whether the padding must be removed from the deciphered data.
   * @return As an array of bytes.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public abstract byte[] decrypt(byte[] data, boolean incomplete) throws CipherException;

  /**
   * Returns the mode name for this cipher.
   * 
   * @return The mode name.
   */
  public abstract String getName();
}
