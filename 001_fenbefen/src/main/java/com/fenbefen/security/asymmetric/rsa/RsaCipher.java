package com.fenbefen.security.asymmetric.rsa;

import com.fenbefen.security.asymmetric.AsymmetricCipher;
import com.fenbefen.security.asymmetric.AsymmetricKey;
import com.fenbefen.security.asymmetric.AsymmetricPrivateKey;
import com.fenbefen.security.asymmetric.KeyPair;
import com.fenbefen.system.io.ByteUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * This class implements the RSA algorithm (without padding) for encryption, decryption, signing and verification. <BR>
 */
public class RsaCipher extends AsymmetricCipher {
	/**
	 * Key pair for the encryption/decryption. <BR>
	 */
	private RsaKeyPair keyPair = null;

	/**
	 * Constructor. Creates an empty RSA algorithm. <BR>
	 * <BR>
	 */
	public RsaCipher() {
		keyPair = new RsaKeyPair();
	}

	/**
	 * Constructor. Creates an RSA algorithm. <BR>
	 * <BR>
	 * 
	 * @param rsakp The keypair for the algorithm.
	 */
	public RsaCipher(RsaKeyPair rsakp) {
		keyPair = rsakp;
	}

	/**
	 * Sets a private-public key pair to be used. <BR>
	 * <BR>
	 * 
	 * @param rsakp The keys for the algorithm.
	 */
	public void setKeyPair(KeyPair rsakp) {
		keyPair = (RsaKeyPair) rsakp;
	}

	/**
	 * Returns the private-public key pair set for the algorithm. This method can return null if no key pair has been set.<BR>
	 * <BR>
	 * 
	 * @return The private-public keys pair.
	 */
	public KeyPair getKeyPair() {
		return keyPair;
	}

	/**
	 * Generates a pair of keys (one public and the other one private) to be used in the algorithm. Two random primes of <CODE>keylen</CODE> bits are generated and the public exponent is 65537. <BR>
	 * <BR>
	 * 
	 * @param keylen The length in bits of each of the two primes.
	 * @param certainty A measure of the uncertainty that the caller can tolerate: the probability that the new BigInteger represents a prime number will exceed (1 - 1/2^certainty). The execution time of
	 *           this constructor is proportional to the value of this parameter.
	 * @see #getKeyPair getKeyPair to get the public and private key.
	 */
	public void generateKeys(int keylen, int certainty) {
		generateKeysUsing(keylen, certainty, new SecureRandom());
	}

	/**
	 * Generates a pair of keys (one public and the other one private) to be used in the algorithm using the random generator passed as a parameter. Two random primes of <CODE>keylen</CODE> bits are
	 * generated and the public exponent is 65537. <BR>
	 * <BR>
	 * 
	 * @param keylen The length in bits of each of the two primes.
	 * @param certainty A measure of the uncertainty that the caller can tolerate: the probability that the new BigInteger represents a prime number will exceed (1 - 1/2^certainty). The execution time of
	 *           this constructor is proportional to the value of this parameter.
	 * @param prg The Pseudorandom Generator to use to generate the keys.
	 * @see #getKeyPair getKeyPair to get the public and private key.
	 */
	public void generateKeysUsing(int keylen, int certainty, Random prg) {
		// Create 2 random prime numbers of keylen bits length
		BigInteger p = new BigInteger(keylen, certainty, prg);
		while (p.subtract(ByteUtils.ONE).mod(new BigInteger("65537")).signum() == 0)
			p = new BigInteger(keylen, certainty, prg);
		BigInteger q = new BigInteger(keylen, certainty, prg);
		while (q.subtract(ByteUtils.ONE).mod(new BigInteger("65537")).signum() == 0)
			q = new BigInteger(keylen, certainty, prg);

		// Create the modulus of the key
		BigInteger n = p.multiply(q);

		BigInteger pm1 = p.subtract(ByteUtils.ONE);
		BigInteger qm1 = q.subtract(ByteUtils.ONE);

		// Euler's totient of the modulus
		BigInteger pi = pm1.multiply(qm1);

		// the public exponent, and the private exponent as its inverse modulo pi
		BigInteger publicExp = new BigInteger("65537");
		BigInteger privateExp = publicExp.modInverse(pi);

		// d mod p-1
		BigInteger dmodpm1 = privateExp.mod(pm1);

		// d mod q-1
		BigInteger dmodqm1 = privateExp.mod(qm1);

		// inverse of q modulo p
		BigInteger qim1 = q.modInverse(p);

		keyPair = new RsaKeyPair(n, publicExp, privateExp, p, q, dmodpm1, dmodqm1, qim1);
	}

	/**
	 * Returns if this asymmetric cryptographic object has its settings in order to be used. <BR>
	 * <BR>
	 * 
	 * @return <TT>true</TT> if the algorithm is right prepared to be used, <TT>false</TT> otherwise.
	 */
	public boolean isValid() {
		// Get the values of the current private key
		RsaPrivateKey priv = (RsaPrivateKey) keyPair.getPrivateKey();
		BigInteger n = priv.getModulus();
		BigInteger e = priv.getPublicExponent();
		BigInteger d = priv.getPrivateExponent();
		BigInteger p = priv.getPrime1();
		BigInteger q = priv.getPrime2();
		BigInteger dp = priv.getExponent1();
		BigInteger dq = priv.getExponent2();
		BigInteger qi = priv.getCoefficient();

		// Euler's totient of the modulus
		BigInteger pm1 = p.subtract(ByteUtils.ONE);
		BigInteger qm1 = q.subtract(ByteUtils.ONE);
		BigInteger pi = pm1.multiply(qm1);

		// [1] n must be p * q (the modulus is the product of the 2 primes)
		if (p.multiply(q).compareTo(n) != 0)
			return false;

		// [2] e * dp = 1 mod (p - 1)
		if (e.multiply(dp).mod(pm1).compareTo(ByteUtils.ONE.mod(pm1)) != 0)
			return false;

		// [3] e * dq = 1 mod (q - 1)
		if (e.multiply(dq).mod(qm1).compareTo(ByteUtils.ONE.mod(qm1)) != 0)
			return false;

		// [4] qi is the inverse of q modulus p:
		//     q * qi = 1 mod p
		if (q.multiply(qi).mod(p).compareTo(ByteUtils.ONE.mod(p)) != 0)
			return false;

		// [5] d is the inverse of e modulus euler pi:
		//     e * d = 1 mod pi
		if (e.multiply(d).mod(pi).compareTo(ByteUtils.ONE.mod(pi)) != 0)
			return false;

		// [6] dp must be d mod (p - 1)
		if (dp.compareTo(d.mod(pm1)) != 0)
			return false;

		// [7] dq must be d mod (q - 1)
		if (dq.compareTo(d.mod(qm1)) != 0)
			return false;

		// all the input data has tested OK
		return true;
	}

	/**
	 * Encrypts a block of data using the public key of the current key pair set in the algorithm. The result data can be only decrypted with the private key (of the current key pair) belonging to an
	 * asymmetric algorithm. <BR>
	 * 
	 * @param data Data block to encrypt.
	 * @return The data (as an array of bytes) once encrypted.
	 */
	public byte[] encrypt(byte[] data) {
		return encryptWithPublicKey(data, keyPair.getPublicKey());
	}

	/**
	 * Encrypts a block of data using the public key passed as a parameter. The result data can be only decrypted with the private key (of the key pair) belonging to an asymmetric algorithm. <BR>
	 * 
	 * @param data Data block to encrypt.
	 * @param pubkey Public key to use.
	 * @return The data (as an array of bytes) once encrypted.
	 */
	public byte[] encryptWithPublicKey(byte[] data, AsymmetricKey pubkey) {
		// Encrytion process:
		// cyphertext = pow( plaintext, e, n) =>
		//   c = m^e mod n
		//   modulus = n
		//   exponent = e

		BigInteger n = ((RsaPublicKey) pubkey).getModulus();
		BigInteger e = ((RsaPublicKey) pubkey).getExponent();
		BigInteger m = toBigInteger(data);
		if (m.compareTo(n) >= 0)
			throw new IllegalArgumentException("Data block is too large for the modulus");
		BigInteger c = m.modPow(e, n);

		return toBytes(c);
	}

	/**
	 * Decrypts a block of data using the private key of the current key pair set in the algorithm. The result data was previously encrypted only with the public key (of the current key pair) which is
	 * compatible with this private key. <BR>
	 * 
	 * @param data Data block to decrypt.
	 * @return The data (as an array of bytes) once decrypted.
	 */
	public byte[] decrypt(byte[] data) {
		return decryptWithPrivateKey(data, keyPair.getPrivateKey());
	}

	/**
	 * Decrypts a block of data using the private key passed as a parameter. The result data was previously encrypted only with the public key (of the key pair) which is compatible with that private key. <BR>
	 * 
	 * @param data Data block to decrypt.
	 * @param privkey The private key to use.
	 * @return The data (as an array of bytes) once decrypted.
	 */
	public byte[] decryptWithPrivateKey(byte[] data, AsymmetricPrivateKey privkey) {
		// Decryption process:
		//   plaintext = pow( ciphertext, d, n) => m = c^d mod n

		BigInteger n = ((RsaPrivateKey) privkey).getModulus();
		BigInteger d = ((RsaPrivateKey) privkey).getPrivateExponent();
		BigInteger c = toBigInteger(data);
		BigInteger m = c.modPow(d, n);

		return toBytes(m);
	}

	/**
	 * Generates a signature for a block of data using the private key of the current key pair set in the algorithm. <BR>
	 * 
	 * @param data Data block to sign.
	 * @return The signature (as an array of bytes) of the data.
	 */
	public byte[] sign(byte[] data) {
		return signWithPrivateKey(data, keyPair.getPrivateKey());
	}

	/**
	 * Generates a signature for a block of data using the private key passed as a parameter. <BR>
	 * 
	 * @param data Data block to sign.
	 * @param privkey The private key to use.
	 * @return The signature (as an array of bytes) of the data.
	 */
	public byte[] signWithPrivateKey(byte[] data, AsymmetricPrivateKey privkey) {
		// Sign process:
		//   signature = pow( data, d, n) => s = m^d mod n

		BigInteger n = ((RsaPrivateKey) privkey).getModulus();
		BigInteger d = ((RsaPrivateKey) privkey).getPrivateExponent();
		BigInteger m = toBigInteger(data);
		BigInteger s = m.modPow(d, n);

		return toBytes(s);
	}

	/**
	 * Recovers the signed data from a signature using the public key of the current key pair set in the algorithm. <BR>
	 * 
	 * @param data Signature to verify.
	 * @return The data (as an array of bytes) recovered from the signature.
	 */
	public byte[] verify(byte[] data) {
		return verifyWithPublicKey(data, keyPair.getPublicKey());
	}

	/**
	 * Recovers the signed data from a signature using the public key passed as a parameter. <BR>
	 * 
	 * @param data Signature to verify.
	 * @param pubkey The public key to use.
	 * @return The data (as an array of bytes) recovered from the signature.
	 */
	public byte[] verifyWithPublicKey(byte[] data, AsymmetricKey pubkey) {
		// Verify process:
		//   plaintext = pow( signature, e, n) => m = s^e mod n

		BigInteger n = ((RsaPublicKey) pubkey).getModulus();
		BigInteger e = ((RsaPublicKey) pubkey).getExponent();
		BigInteger s = toBigInteger(data);
		BigInteger m = s.modPow(e, n);

		return toBytes(m);
	}

	/**
	 * Converts a byte array (without sign) to a BigInteger. When the first byte is negative, a zero byte is put before the array so the number is positive. <BR>
	 * <BR>
	 * 
	 * @param data Byte array to convert to a BigInteger.
	 * @return The data in a BigInteger.
	 */
	public static BigInteger toBigInteger(byte[] data) {
		BigInteger bi = null;

		// Convert the plain text to a BigInteger
		// We must create the array of byte always with sign
		if (data[0] >= 0)
			bi = new BigInteger(data);
		else {
			byte[] buff = new byte[data.length + 1];
			buff[0] = 0;
			System.arraycopy(data, 0, buff, 1, data.length);
			bi = new BigInteger(buff);
		}

		return bi;
	}

	/**
	 * Converts a BigInteger to an array of bytes (without sign). A leading zero sign byte is stripped from the array. <BR>
	 * <BR>
	 * 
	 * @param data BigInteger to convert to an array of bytes.
	 * @return The BigInteger in an array of bytes.
	 */
	public static byte[] toBytes(BigInteger data) {
		byte[] dataout = data.toByteArray();
		if (dataout[0] == 0) {
			byte[] aux = dataout;
			dataout = new byte[aux.length - 1];
			System.arraycopy(aux, 1, dataout, 0, aux.length - 1);
		}

		return dataout;
	}
}
