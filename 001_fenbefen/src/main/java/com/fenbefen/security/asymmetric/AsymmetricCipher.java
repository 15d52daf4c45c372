package com.fenbefen.security.asymmetric;

/**
 * This class is the basic class for any asymmetric cryptographic algorithm:
 * <UL>
 * <LI>This class is created just to provide a common interface to any asymmetric cipher algorithm classes.
 * <LI>The RSA is used as representative algorithm.
 * </UL>
 * The asymmetric algorithms are intended to works with keys:
 * <UL>
 * <LI>There are <TT>N</TT> public keys.
 * <LI>There are <TT>M</TT> private keys.
 * <LI>There are <TT>K</TT> key pairs (a public key and a private key) that can be grouped in a class (inherited from {@link KeyPair KeyPair}).
 * <LI><TT>N</TT> and <TT>M</TT> can be greater than 1 if you need to maintain different keys for a person/entity/application/... You can also has just one of each of them.
 * <LI>When encrypt, you must use a "<TT>visible</TT> from the destiny" public key. That is, that public key that has an associated key pair which the private key is in the destiny location.
 * <LI>When decrypt, you must use a "<TT>visible</TT> to the origin" private key. That is, that private key that has an associated key pair which the public key has been used in the encryption
 * process.
 * </UL>
 * <BR>
 * 
 * @see com.fenbefen.security.asymmetric.rsa.RsaCipher RsaCipher for a specific implementation.
 */
public abstract class AsymmetricCipher
{
  /**
   * Default constructor.
   */
  public AsymmetricCipher()
  {
  }

  /**
   * Constructor.
   * 
   * @param kpair The key pair for this private-public cryptographic mechanism.
   */
  public AsymmetricCipher(KeyPair kpair)
  {
  }

  /**
   * Sets a private-public key pair to be used.
   * 
   * @param kpair The keys for the algorithm.
   */
  public abstract void setKeyPair(KeyPair kpair);

  /**
   * Returns the private-public key pair set for the algorithm. This method can return null if no key pair has been set.
   * 
   * @return The private-public keys pair.
   */
  public abstract KeyPair getKeyPair();

  /**
   * Returns if this asymmetric cryptographic object has its settings in order to be used.
   * 
   * @return <TT>true</TT> if the algorithm is right prepared to be used, <TT>false</TT> otherwise.
   */
  public abstract boolean isValid();

  /**
   * Encrypts a block of data using the public key of the current key pair set in the algorithm. The result data can be only decrypted with the private key (of the current key pair) belonging to an
   * asymmetric algorithm. <BR>
   * 
   * @param data Data block to encrypt.
   * @return The data (as an array of bytes) once encrypted.
   */
  public abstract byte[] encrypt(byte[] data);

  /**
   * Encrypts a block of data using the public key passed as a parameter. The result data can be only decrypted with the private key (of the key pair) belonging to an asymmetric algorithm. <BR>
   * 
   * @param data Data block to encrypt.
   * @param pubkey Public key to use.
   * @return The data (as an array of bytes) once encrypted.
   */
  public abstract byte[] encryptWithPublicKey(byte[] data, AsymmetricKey pubkey);

  /**
   * Decrypts a block of data using the private key of the current key pair set in the algorithm. The result data was previously encrypted only with the public key (of the current key pair) which is
   * compatible with this private key. <BR>
   * 
   * @param data Data block to decrypt.
   * @return The data (as an array of bytes) once decrypted.
   */
  public abstract byte[] decrypt(byte[] data);

  /**
   * Decrypts a block of data using the private key passed as a parameter. The result data was previously encrypted only with the public key (of the key pair) which is compatible with that private key. <BR>
   * 
   * @param data Data block to decrypt.
   * @param privkey The private key to use.
   * @return The data (as an array of bytes) once decrypted.
   */
  public abstract byte[] decryptWithPrivateKey(byte[] data, AsymmetricPrivateKey privkey);

  /**
   * Generates a signature for a block of data using the private key of the current key pair set in the algorithm. <BR>
   * 
   * @param data Data block to sign.
   * @return The signature (as an array of bytes) of the data.
   */
  public abstract byte[] sign(byte[] data);

  /**
   * Generates a signature for a block of data using the private key passed as a parameter. <BR>
   * 
   * @param data Data block to sign.
   * @param privkey The private key to use.
   * @return The signature (as an array of bytes) of the data.
   */
  public abstract byte[] signWithPrivateKey(byte[] data, AsymmetricPrivateKey privkey);

  /**
   * Recovers the signed data from a signature using the public key of the current key pair set in the algorithm. <BR>
   * 
   * @param data Signature to verify.
   * @return The data (as an array of bytes) recovered from the signature.
   */
  public abstract byte[] verify(byte[] data);

  /**
   * Recovers the signed data from a signature using the public key passed as a parameter. <BR>
   * 
   * @param data Signature to verify.
   * @param pubkey The public key to use.
   * @return The data (as an array of bytes) recovered from the signature.
   */
  public abstract byte[] verifyWithPublicKey(byte[] data, AsymmetricKey pubkey);
}
