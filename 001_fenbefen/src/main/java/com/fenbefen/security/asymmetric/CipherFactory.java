package com.fenbefen.security.asymmetric;

import com.fenbefen.security.asymmetric.rsa.RsaCipher;

/**
 * This class is a creator class for the AsymmetricCipher class. This class is in charge of create specific class implementations for differents types of encryption algorithms.
 * 
 * @see AsymmetricCipher AsymmetricCipher
 */
public class CipherFactory
{
  /**
   * Creates the cipher for a type. Types 1 and 2 both give an RSA cipher, any other type gives <TT>null</TT>.
   * 
   * @param type The type of the cipher.
   * @return The cipher, or <TT>null</TT> for an unknown type.
   */
  public static AsymmetricCipher createCipher(int type)
  {
    switch (type)
    {
      case 1:
        return new RsaCipher();
      case 2:
        return new RsaCipher();
      default:
        return null;
    }
  }
}
