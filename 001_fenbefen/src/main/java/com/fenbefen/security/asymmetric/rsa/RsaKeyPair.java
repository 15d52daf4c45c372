package com.fenbefen.security.asymmetric.rsa;

import com.fenbefen.security.asymmetric.AsymmetricKey;
import com.fenbefen.security.asymmetric.AsymmetricPrivateKey;
import com.fenbefen.security.asymmetric.KeyException;
import com.fenbefen.security.asymmetric.KeyPair;
import com.fenbefen.system.io.ByteUtils;

import java.math.BigInteger;

/**
 * This class is the representation of a key pair used in an RSA algorithm. <BR>
 * <BR>
 */
public class RsaKeyPair extends KeyPair {
	/**
	 * Reference to he public key of the pair. <BR>
	 */
	private RsaPublicKey publicKey = null;

	/**
	 * Reference to he private key of the pair. <BR>
	 */
	private RsaPrivateKey privateKey = null;

	/**
	 * Constructor. Creates a key pair to be used in an RSA algorithm. <BR>
	 * <BR>
	 */
	public RsaKeyPair() {
		publicKey = new RsaPublicKey();
		privateKey = new RsaPrivateKey();
	}

	/**
	 * Constructor. Creates a key pair to be used in an RSA algorithm using the keys passed in as a parameters. <BR>
	 * <BR>
	 * 
	 * @param nrsapub A RSA public key to be used.
	 * @param nrsapriv A RSA private key to be used.
	 * @exception KeyMismatchException if the 2 parameteres are incompatible as RSA keys, or are belong to different key pairs.
	 */
	public RsaKeyPair(RsaPublicKey nrsapub, RsaPrivateKey nrsapriv) throws KeyException {
		// Both keys must have the same modulus and public exponent
		if (nrsapub.getModulus().compareTo(nrsapriv.getModulus()) != 0) {
			throw new KeyMismatchException("The modulus of the public key and the private key must be the same");
		}
		if (nrsapub.getExponent().compareTo(nrsapriv.getPublicExponent()) != 0) {
			throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
		}

		publicKey = nrsapub;
		privateKey = nrsapriv;
	}

	/**
	 * Constructor. Creates a key pair to be used in an RSA algorithm using all the data values of the keys. <BR>
	 * <BR>
	 * 
	 * @param nmodulus Value for the <CODE>modulus n</CODE>
	 *           of the private key of the RSA key pair.
	 * @param npublicExponent Value for the <CODE>public exponent e</CODE>
	 *           of the RSA key pair.
	 * @param nprivateExponent Value for the <CODE>private exponent d</CODE>
	 *           of the RSA key pair.
	 * @param nprime1 Value for the first prime of the modulus, p,
	 *           of the RSA key pair.
	 * @param nprime2 Value for the second prime of the modulus, q,
	 *           of the RSA key pair.
	 * @param nexponent1 Value for the first exponent of the exploited implementation of the RSA key pair.
	 * @param nexponent2 Value for the second exponent of the exploited implementation of the RSA key pair.
	 * @param ncoefficient Value for the <CODE>coefficent</CODE> of the RSA key pair.
	 */
	public RsaKeyPair(BigInteger nmodulus, BigInteger npublicExponent, BigInteger nprivateExponent, BigInteger nprime1, BigInteger nprime2, BigInteger nexponent1, BigInteger nexponent2,
			BigInteger ncoefficient) {
		// create the asymmetric keys for the key pair
		publicKey = new RsaPublicKey(nmodulus, npublicExponent);
		privateKey = new RsaPrivateKey(nmodulus, npublicExponent, nprivateExponent, nprime1, nprime2, nexponent1, nexponent2, ncoefficient);
	}

	/**
	 * Sets the values of the 2 elements that conforms the public key. Only in special circunstances will be used, for the normal work you should use the constructor methods. If the private key is
	 * set, the new values must be coherent with it. <BR>
	 * <BR>
	 * 
	 * @param nmod The modulus value for the key.
	 * @param nexp The exponent value for the key.
	 * @exception KeyMismatchException if the values do not match the private key previously set in the key pair.
	 */
	public void setPublicKeyValues(BigInteger nmod, BigInteger nexp) throws KeyMismatchException {
		if (privateKey.getModulus().compareTo(ByteUtils.ZERO) != 0) {
			// check the modulus and the exponent
			if (privateKey.getModulus().compareTo(nmod) != 0)
				throw new KeyMismatchException("The modulus of the public key and the private key must be the same");

			if (privateKey.getPublicExponent().compareTo(nexp) != 0)
				throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
		}

		// create the public key
		publicKey = new RsaPublicKey(nmod, nexp);
	}

	/**
	 * Sets the a new public value of the key pair. In this case if there is a defined private key, it must be <B>"compatible"</B> with the RSA asymmetric public key passed as a parameter. If the
	 * private key is not defined (when the key pair is just created), no compatibility verification is done. <BR>
	 * <BR>
	 * 
	 * @param nrsapub RSA asymmetric public key to use in the key pair.
	 * @exception KeyMismatchException if the public key if not compatible with the private key previously set in the key pair.
	 */
	public void setPublicKey(RsaPublicKey nrsapub) throws KeyMismatchException {
		if (privateKey.getModulus().compareTo(ByteUtils.ZERO) != 0) {
			// check the modulus and the exponent
			if (privateKey.getModulus().compareTo(nrsapub.getModulus()) != 0)
				throw new KeyMismatchException("The modulus of the public key and the private key must be the same");

			if (privateKey.getPublicExponent().compareTo(nrsapub.getExponent()) != 0)
				throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
		}
		publicKey = nrsapub;
	}

	/**
	 * Gets the public key in the key pair. The public key is given back as a reference, so if you change the values in the RSA public key you are changing internal values of the key pair. You should
	 * get the public key and then update it using the method {@link #setPublicKey setPublicKey} to keep the key pair coherence. <BR>
	 * <BR>
	 * 
	 * @return The RSA asymmetric public key of the key pair.
	 */
	public AsymmetricKey getPublicKey() {
		return this.publicKey;
	}

	/**
	 * Sets the values of the elements that conforms the private key. Only in special circunstances will be used, for the normal work you should use the constructor methods. If the public key is set,
	 * the new values must be coherent with it. <BR>
	 * <BR>
	 * 
	 * @param nmod Value for the <CODE>modulus n</CODE>
	 *           of the private key of the RSA key pair.
	 * @param nexp Value for the <CODE>public exponent e</CODE>
	 *           of the RSA key pair.
	 * @param npriv Value for the <CODE>private exponent d</CODE>
	 *           of the RSA key pair.
	 * @param nprime1 Value for the first prime of the modulus, p,
	 *           of the RSA key pair.
	 * @param nprime2 Value for the second prime of the modulus, q,
	 *           of the RSA key pair.
	 * @param nexponent1 Value for the first exponent of the exploited implementation of the RSA key pair.
	 * @param nexponent2 Value for the second exponent of the exploited implementation of the RSA key pair.
	 * @param ncoefficient Value for the <CODE>coefficent</CODE> of the RSA key pair.
	 * @exception KeyMismatchException if the values do not match the public key previously set in the key pair.
	 */
	public void setPrivateKeyValues(BigInteger nmod, BigInteger nexp, BigInteger npriv, BigInteger nprime1, BigInteger nprime2, BigInteger nexponent1, BigInteger nexponent2, BigInteger ncoefficient)
			throws KeyMismatchException {
		if (publicKey.getModulus().compareTo(ByteUtils.ZERO) != 0) {
			// check the modulus and the exponent
			if (publicKey.getModulus().compareTo(nmod) != 0)
				throw new KeyMismatchException("The modulus of the public key and the private key must be the same");

			if (publicKey.getExponent().compareTo(nexp) != 0)
				throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
		}

		// create the private key
		privateKey = new RsaPrivateKey(nmod, nexp, npriv, nprime1, nprime2, nexponent1, nexponent2, ncoefficient);
	}

	/**
	 * Sets the a new private value of the key pair. In this case if there is a defined public key, it must be <B>"compatible"</B> with the RSA asymmetric private key passed as a parameter. If the
	 * public key is not defined (when the key pair is just created), no compatibility verification is done. <BR>
	 * <BR>
	 * 
	 * @param nrsapriv A RSA private key to use in the key pair.
	 * @exception KeyMismatchException if the private key if not compatible with the public key previously set in the key pair.
	 */
	public void setPrivateKey(RsaPrivateKey nrsapriv) throws KeyMismatchException {
		if (publicKey.getModulus().compareTo(ByteUtils.ZERO) != 0) {
			// check the modulus and the exponent
			if (publicKey.getModulus().compareTo(nrsapriv.getModulus()) != 0)
				throw new KeyMismatchException("The modulus of the public key and the private key must be the same");

			if (publicKey.getExponent().compareTo(nrsapriv.getPublicExponent()) != 0)
				throw new KeyMismatchException("The public exponent of the public key and the private key must be the same");
		}

		privateKey = nrsapriv;
	}

	/**
	 * Gets the private key in the key pair. The private key is given back as a reference, so if you change the values in the RSA private key you are changing internal values of the key pair. You
	 * should get the private key and then update it using the method {@link #setPrivateKey setPrivateKey} to keep the key pair coherence. <BR>
	 * <BR>
	 * 
	 * @return The RSA asymmetric private key of the key pair.
	 */
	public AsymmetricPrivateKey getPrivateKey() {
		return this.privateKey;
	}

	/**
	 * Returns a simple string representation of the key pair with all the values of the keys. The whole body (each parameter) is the decimal arithmetic representation of the BigInteger value. <BR>
	 * <BR>
	 * 
	 * @return The string representation of the key pair.
	 */
	public String toString() {
		RsaPublicKey pub = (RsaPublicKey) this.getPublicKey();
		RsaPrivateKey priv = (RsaPrivateKey) this.getPrivateKey();

		StringBuffer sb = new StringBuffer();

		sb.append("RSA Public Key:");
		sb.append('\n');
		sb.append("  Modulus          (n) : ");
		sb.append(pub.getModulus());
		sb.append('\n');
		sb.append("  Public Exponent  (e) : ");
		sb.append(pub.getExponent());
		sb.append('\n');
		sb.append("RSA Private Key:");
		sb.append('\n');
		sb.append("  Private Exponent (d) : ");
		sb.append(priv.getPrivateExponent());
		sb.append('\n');
		sb.append("  Prime 1          (p) : ");
		sb.append(priv.getPrime1());
		sb.append('\n');
		sb.append("  Prime 2          (q) : ");
		sb.append(priv.getPrime2());
		sb.append('\n');
		sb.append("  Exponent 1      (dP) : ");
		sb.append(priv.getExponent1());
		sb.append('\n');
		sb.append("  Exponent 2      (dQ) : ");
		sb.append(priv.getExponent2());
		sb.append('\n');
		sb.append("  Coefficient   (qInv) : ");
		sb.append(priv.getCoefficient());
		sb.append('\n');

		return sb.toString();
	}
}
