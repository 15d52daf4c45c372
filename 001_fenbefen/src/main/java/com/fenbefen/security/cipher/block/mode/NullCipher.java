package com.fenbefen.security.cipher.block.mode;

import com.fenbefen.security.cipher.block.BlockCipher;
import com.fenbefen.security.cipher.block.CipherException;

/**
 * This class implements a non-ciphering algorithm. This class does nothing, it is a kind of <TT>/dev/null</TT> when working on cryptography. <BR>
 */
public class NullCipher extends CipherMode
{
  /**
   * This method does nothing. <BR>
   * 
   * @param cipher This parameter is ignored.
   */
  public void setCipher(BlockCipher cipher)
  {
  }

  /**
   * This method does nothing. <BR>
   * 
   * @param iv This parameter is ignored.
   * @exception CipherException cannot be thrown in this case.
   */
  public void setIv(byte[] iv) throws CipherException
  {
  }

  /**
   * This method does nothing. <BR>
   * 
   * @param key This parameter is ignored.
   * @exception CipherException cannot be thrown in this case.
   */
  public void init(byte[] key) throws CipherException
  {
  }

  /**
   * This method does nothing. <BR>
   * 
   * @return null. Always.
   * @exception CipherException cannot be thrown in this case.
   */
  public byte[] getIv() throws CipherException
  {
    return null;
  }

  /**
   * This method does nothing. <BR>
   * 
   * @return 0. Always.
   */
  public int getKeySize()
  {
    return 0;
  }

  /**
   * This method does nothing. <BR>
   * 
   * @return 0. Always.
   */
  public int getBlockSize()
  {
    return 0;
  }

  /**
   * This method does nothing. <BR>
   * 
   * @param data This parameter is ignored.
   * @return a 0 (zero) length array.
   * @exception CipherException cannot be thrown in this case.
   */
  public byte[] encrypt(byte[] data) throws CipherException
  {
    return new byte[0];
  }

  /**
   * This method does nothing. <BR>
   * 
   * @param data This parameter is ignored.
   * @param incomplete This parameter is ignored.
   * @return a 0 (zero) length array.
   * @exception CipherException cannot be thrown in this case.
   */
  public byte[] encrypt(byte[] data, boolean incomplete) throws CipherException
  {
    return new byte[0];
  }

  /**
   * This method does nothing. <BR>
   * 
   * @param data This parameter is ignored.
   * @return a 0 (zero) length array.
   * @exception CipherException cannot be thrown in this case.
   */
  public byte[] decrypt(byte[] data) throws CipherException
  {
    return new byte[0];
  }

  /**
   * This method does nothing. <BR>
   * 
   * @param data This parameter is ignored.
   * @param incomplete This parameter is ignored.
   * @return a 0 (zero) length array.
   * @exception CipherException cannot be thrown in this case.
   */
  public byte[] decrypt(byte[] data, boolean incomplete) throws CipherException
  {
    return new byte[0];
  }

  /**
   * Returns 0 because this method does not do anything. <BR>
   * 
   * @return 0.
   */
  public int getBlockLength()
  {
    return 0;
  }

  /**
   * Always returns 0. <BR>
   * 
   * @return 0.
   */
  public int getMaxKeyLength()
  {
    return 0;
  }

  /**
   * Returns the name for this method, which is <CODE>NULL</CODE>. <BR>
   * 
   * @return The name of the method.
   */
  public String getName()
  {
    return "NULL";
  }
}
