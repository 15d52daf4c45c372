package com.fenbefen.security.cipher.block.mode;

import com.fenbefen.security.crypto.cipher.CipherException;
import com.fenbefen.security.cipher.block.BlockCipher;
import com.fenbefen.system.io.ByteUtils;

/**
 * This class implements a CBC - Cipher Block Chaining - mode for any block cipher. The common way to use this class is using this structure in code:
 * <UL>
 * <LI>Create an instance of the class.
 * <LI>Initialize it with the IV.
 * <LI>Invoke the way to cipher or decipher the data a number of times, using the same instance of the class. The first time, the IV is used, but the next times, the internal has chain value is
 * used instead.
 * <LI>When finishing the ciphering (or deciphering) process, use the <CODE>init</CODE> method. This sets the key again and resets the internal chain value to zeros.
 * </UL>
 */
public class CbcMode extends CipherMode
{
  /**
   * Constructs a <CODE>CbcMode</CODE> without cipher and IV. <BR>
   */
  public CbcMode()
  {
    cipher = null;
    chainValue = null;
  }

  /**
   * Constructs a <CODE>CbcMode</CODE> with an IV of zeros. <BR>
   * 
   * @param cipher The cipher to use.
   */
  public CbcMode(BlockCipher cipher)
  {
    setCipher(cipher);
  }

  /**
   * Constructs a <CODE>CbcMode</CODE>. <BR>
   * 
   * @param cipher The cipher to use.
   * @param iv The IV for the mode an array of bytes.
   * @exception CipherException if the value for the IV is not correct.
   */
  public CbcMode(BlockCipher cipher, byte[] iv) throws CipherException
  {
    if (iv.length != cipher.getBlockLength())
      throw new CipherException("CBC: length of IV not correct for algorithm " + cipher.getName());

    this.cipher = cipher;
    this.chainValue = iv;
  }

  /**
   * Sets the Cipher the mode uses to transform a block of data. <BR>
   * 
   * @param cipher The cipher to use.
   */
  public void setCipher(BlockCipher cipher)
  {
    this.cipher = cipher;

    // initial has chain value
    chainValue = new byte[cipher.getBlockLength()];
    ByteUtils.fillBytes((byte)0, chainValue);
  }

  /**
   * Sets the initial vector the mode uses in its processing. <BR>
   * 
   * @param iv The IV for the mode an array of bytes.
   * @exception CipherException if the value for the IV is not correct.
   */
  public void setIv(byte[] iv) throws CipherException
  {
    if (cipher == null)
      throw new CipherException("CBC: cannot set the IV if the cipher algorithm is not set");

    if (iv.length != cipher.getBlockLength())
      throw new CipherException("CBC: length of IV not correct for algorithm " + cipher.getName());

    this.chainValue = iv;
  }

  /**
   * Sets the key of the underlying cipher and resets the chain value to zeros. <BR>
   * 
   * @param key The key material as an array of bytes.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public void init(byte[] key) throws CipherException
  {
    if (cipher == null)
      throw new CipherException("CBC: cannot set the cipher-key if the cipher algorithm is not set");

    cipher.init(key);

    // initial has chain value
    chainValue = new byte[cipher.getBlockLength()];
    ByteUtils.fillBytes((byte)0, chainValue);
  }

  /**
   * Returns the key of the underlying cipher. <BR>
   * 
   * @return The key for the algorithm.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public byte[] getIv() throws CipherException
  {
    if (cipher == null)
      throw new CipherException("CBC: cannot get the cipher-key if the cipher algorithm is not set");

    return cipher.getIv();
  }

  /**
   * Returns the key-length for the ciphering algorithm. <BR>
   * 
   * @return The value of the key length.
   */
  public int getKeySize()
  {
    if (cipher != null)
      return cipher.getKeySize();
    else
      return 0;
  }

  /**
   * Returns the block size (or chunck length) this algorithm works on. <BR>
   * 
   * @return The block lenght in bytes.
   */
  public int getBlockSize()
  {
    if (cipher != null)
      return cipher.getBlockSize();
    else
      return 0;
  }

  /**
   * Encrypts an array of bytes without padding. <BR>
   * 
   * @param data Data to encrypt as an array of bytes.
   * @return As an array of bytes.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public byte[] encrypt(byte[] data) throws CipherException
  {
    return this.encrypt(data, false);
  }

  /**
   * Encrypts the data passed as a parameter returning a ciphered version of it. <BR>
   * 
   * @param data Data to encrypt as an array of bytes.
   * @param incomplete Whether the data must be padded to a whole number of blocks.
   * @return As an array of bytes.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public byte[] encrypt(byte[] data, boolean incomplete) throws CipherException
  {
    if (cipher == null)
      throw new CipherException("CBC: cannot encrypt if the cipher algorithm is not set");

    int cipherLen = cipher.getBlockLength();

    // need to padd the last block, or whole block (if complete)
    int padding = 0;
    if (incomplete == true)
      padding = cipherLen - (data.length % cipherLen);
    else if ((data.length % cipherLen) != 0)
      throw new CipherException("CBC: encrypt - plaintext not integral number of cipher length");

    int totalLen = data.length + padding;
    int blocks = totalLen / cipherLen;

    // the padded data (if incomplete) and the ciphered result
    byte[] paddeddata = new byte[totalLen];
    byte[] dataout = new byte[totalLen];
    System.arraycopy(data, 0, paddeddata, 0, data.length);

    if (incomplete == true)
    {
      // need to padd the data with the byte value that represent
      // the last bytes (and must be padded)
      ByteUtils.fillBytes((byte)padding, paddeddata, data.length, padding);
    }

    byte[] buffer = new byte[cipherLen];
    byte[] out = new byte[cipherLen];
    byte[] hasch = new byte[cipherLen];
    System.arraycopy(chainValue, 0, hasch, 0, cipherLen);

    // proccess all the blocks
    for (int i = 0; i < blocks; i++)
    {
      // copy the next block
      int offset = i * cipherLen;
      System.arraycopy(paddeddata, offset, buffer, 0, cipherLen);

      // add the chain value
      for (int a = 0; a < cipherLen; a++)
        buffer[a] ^= hasch[a];

      // make the block encryption
      out = cipher.encrypt(buffer);

      // replace the has value
      System.arraycopy(out, 0, hasch, 0, cipherLen);

      // copy the result to the buffer
      System.arraycopy(out, 0, dataout, offset, cipherLen);
    }

    // the hasch works as the IV for the next call
    System.arraycopy(hasch, 0, chainValue, 0, cipherLen);

    return dataout;
  }

  /**
   * Decrypts an array of bytes without removing any padding. <BR>
   * 
   * @param data Data to decrypt as an array of bytes.
   * @return As an array of bytes.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public byte[] decrypt(byte[] data) throws CipherException
  {
    return this.decrypt(data, false);
  }

  /**
   * Decrypts an array of bytes. <BR>
   * 
   * @param data Data to decrypt as an array of bytes.
   * @param complete Whether the padding must be removed from the deciphered data.
   * @return As an array of bytes.
   * @exception CipherException if there is any conflict regarding the configuration of the object.
   */
  public byte[] decrypt(byte[] data, boolean complete) throws CipherException
  {
    if (cipher == null)
      throw new CipherException("CBC: cannot encrypt if the cipher algorithm is not set");

    int cipherLen = cipher.getBlockLength();

    if ((data.length % cipherLen) != 0)
      throw new CipherException("CBC: decrypt - ciphertext not integral number of cipher length");

    int blocks = data.length / cipherLen;

    // the deciphered data, still padded
    byte[] paddeddata = new byte[data.length];

    byte[] buffer = new byte[cipherLen];
    byte[] out = new byte[cipherLen];
    byte[] hasch = new byte[cipherLen];
    byte[] tmphasch = new byte[cipherLen];
    System.arraycopy(chainValue, 0, hasch, 0, cipherLen);

    // proccess all the blocks
    for (int i = 0; i < blocks; i++)
    {
      // copy the next block
      int offset = i * cipherLen;
      System.arraycopy(data, offset, buffer, 0, cipherLen);
      System.arraycopy(buffer, 0, tmphasch, 0, cipherLen);

      // make the block decryption
      out = cipher.decrypt(buffer);

      // add the chain value
      for (int a = 0; a < cipherLen; a++)
        out[a] ^= hasch[a];

      // replace the hasch value
      System.arraycopy(tmphasch, 0, hasch, 0, cipherLen);

      // copy the result to the buffer
      System.arraycopy(out, 0, paddeddata, offset, cipherLen);
    }

    // the hasch works as the IV for the next call
    System.arraycopy(hasch, 0, chainValue, 0, cipherLen);

    // need to remove the padding if necessary
    // the padding are the last n bytes with the value of n
    int len = paddeddata.length;
    if (complete == true)
    {
      if (len == 0)
        throw new CipherException("CBC: decrypt - padded data incorrect");

      int padding = paddeddata[len - 1] & 0xff;

      // the padding covers from 1 byte up to a whole block
      if ((padding < 1) || (padding > cipherLen) || (padding > len))
        throw new CipherException("CBC: decrypt - padded data incorrect");

      // the real data is without the padding bytes
      len -= padding;

      // check every padding byte at the end of the byte array
      for (int i = len; i < paddeddata.length; i++)
      {
        if ((paddeddata[i] & 0xff) != padding)
        {
          // padding incorrect
          throw new CipherException("CBC: decrypt - padded data incorrect");
        }
      }
    }

    byte[] result = new byte[len];
    System.arraycopy(paddeddata, 0, result, 0, len);

    return result;
  }

  /**
   * Returns the block size (or chunck length) for the cipher. <BR>
   * 
   * @return The block lenght in bytes.
   */
  public int getBlockLength()
  {
    if (cipher != null)
      return cipher.getBlockLength();
    else
      return 0;
  }

  /**
   * Returns the maximum length of the keys that can be used for this algorithm. <BR>
   * 
   * @return The maximum key length value.
   */
  public int getMaxKeyLength()
  {
    if (cipher != null)
      return cipher.getMaxKeyLength();
    else
      return 0;
  }

  /**
   * Returns the mode name for this cipher.
   * 
   * @return The mode name.
   */
  public String getName()
  {
    return cipher.getName() + "-CBC";
  }
}
