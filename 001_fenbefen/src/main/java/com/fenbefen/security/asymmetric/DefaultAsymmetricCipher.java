package com.fenbefen.security.asymmetric;

/**
 * An asymmetric cipher that does nothing: every method returns <TT>null</TT> or <TT>false</TT>. <BR>
 * 
 * @see com.fenbefen.security.asymmetric.rsa.RsaCipher RsaCipher for a specific implementation.
 */
public class DefaultAsymmetricCipher extends AsymmetricCipher
{
  /**
   * Default constructor.
   */
  public DefaultAsymmetricCipher()
  {
  }

  /**
   * Constructor.
   * 
   * @param kpair This parameter is ignored.
   */
  public DefaultAsymmetricCipher(KeyPair kpair)
  {
  }

  /**
   * This method does nothing.
   * 
   * @param rsakp This parameter is ignored.
   */
  public void setKeyPair(KeyPair rsakp)
  {
  }

  /**
   * This method does nothing.
   * 
   * @return null. Always.
   */
  public KeyPair getKeyPair()
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @return false. Always.
   */
  public boolean isValid()
  {
    return false;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @return null. Always.
   */
  public byte[] encrypt(byte[] data)
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @param pubkey This parameter is ignored.
   * @return null. Always.
   */
  public byte[] encryptWithPublicKey(byte[] data, AsymmetricKey pubkey)
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @return null. Always.
   */
  public byte[] decrypt(byte[] data)
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @param privkey This parameter is ignored.
   * @return null. Always.
   */
  public byte[] decryptWithPrivateKey(byte[] data, AsymmetricPrivateKey privkey)
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @return null. Always.
   */
  public byte[] sign(byte[] data)
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @param privkey This parameter is ignored.
   * @return null. Always.
   */
  public byte[] signWithPrivateKey(byte[] data, AsymmetricPrivateKey privkey)
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @return null. Always.
   */
  public byte[] verify(byte[] data)
  {
    return null;
  }

  /**
   * This method does nothing.
   * 
   * @param data This parameter is ignored.
   * @param pubkey This parameter is ignored.
   * @return null. Always.
   */
  public byte[] verifyWithPublicKey(byte[] data, AsymmetricKey pubkey)
  {
    return null;
  }
}
