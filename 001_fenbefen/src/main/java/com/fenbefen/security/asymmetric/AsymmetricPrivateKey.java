package com.fenbefen.security.asymmetric;

/**
 * This class is the basic class for a private key to be used on an asymmetric algorithm. The architecture to work with asymmetric keys is:
 * <UL>
 * <LI>There are <TT>N</TT> public keys.
 * <LI>There are <TT>M</TT> private keys.
 * <LI>There are <TT>K</TT> key pairs (a public key and a private key) that can be grouped in a class (inherited from {@link KeyPair KeyPair}).
 * <LI><TT>N</TT> and <TT>M</TT> can be greater than 1 if you need to maintain different keys for a person/entity/application/... You can also has just one of each of them.
 * <LI>When encrypt, you must use a "<TT>visible</TT> from the destiny" public key. That is, that public key that has an associated key pair which the private key is in the destiny location.
 * <LI>When decrypt, you must use a "<TT>visible</TT> to the origin" private key. That is, that private key that has an associated key pair which the public key has been used in the encryption
 * process.
 * </UL>
 * 
 * @see KeyPair KeyPair class.
 */
public class AsymmetricPrivateKey
{
}
