package com.fenbefen.security.asymmetric.rsa;

import com.fenbefen.security.asymmetric.AsymmetricKey;
import com.fenbefen.system.asn1.Asn1Exception;
import com.fenbefen.system.asn1.Asn1Integer;
import com.fenbefen.system.asn1.Asn1Object;
import com.fenbefen.system.asn1.Asn1Sequence;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

/**
 * This class is the representation of a public key used as input of an RSA algorithm. <BR>
 * <BR>
 * 
 * ASN.1 Syntax:<BR>
 *  RSAPublicKey ::= SEQUENCE {
 *      modulus           INTEGER,    -- n
 *      publicExponent    INTEGER     -- e
 *						  }
 */
public class RsaPublicKey extends AsymmetricKey {
	/**
	 * The <CODE>modulus</CODE> is the product of two prime numbers, <CODE>p</CODE> and <CODE>q</CODE>. <BR>
	 */
	private BigInteger modulus = null;
	/**
	 * The <CODE>exponent</CODE> is the public exponent of the RSA key pair, the number <CODE>e</CODE>. <BR>
	 */
	private BigInteger exponent = null;

	/**
	 * Constructor. <BR>
	 * <BR>
	 */
	public RsaPublicKey() {
		modulus = new BigInteger("0");
		exponent = new BigInteger("0");
	}

	/**
	 * Contructor with parameters. To create a BigInteger value in the appropiate format, the conversions used are:
	 * <CODE>byte[] value -> BigInteger prime = new BigInteger(value)</CODE> and <CODE>BigInteger prime -> byte[] value = prime.toByteArray()</CODE>. <BR>
	 * 
	 * @param nmodulus Value for the <CODE>modulus n</CODE>
	 *           of the public key of the RSA key pair.
	 * @param nexponent Value for the <CODE>public exponent e</CODE>
	 *           of the public key of the RSA key pair.
	 */
	public RsaPublicKey(BigInteger nmodulus, BigInteger nexponent) {
		setValues(nmodulus, nexponent);
	}

	/**
	 * This constructor creates a key from the byte array used in the ASN.1 format for the public key. <BR>
	 * <BR>
	 * 
	 * @param asn1 The byte array in ASN.1 format. <BR>
	 * @exception Asn1Exception if the byte array cannot be parsed.
	 */
	public RsaPublicKey(byte[] asn1) throws Asn1Exception {
		Asn1Sequence seq = (Asn1Sequence) Asn1Object.parse(new ByteArrayInputStream(asn1));
		seq.reset();

		Asn1Integer m = (Asn1Integer) seq.readNext();
		Asn1Integer e = (Asn1Integer) seq.readNext();

		setValues(m.toBigInteger(), e.toBigInteger());
	}

	/**
	 * Sets the values of the 2 elements that conforms the key. Only in special circumstances will be used, for the normal work you should use the constructor methods. <BR>
	 * <BR>
	 * 
	 * @param nmodulus The modulus value for the key.
	 * @param nexponent The exponent value for the key.
	 */
	public void setValues(BigInteger nmodulus, BigInteger nexponent) {
		modulus = nmodulus;
		exponent = nexponent;
	}

	/**
	 * Sets the value of the modulus. The modulus is the product of 2 prime numbers. <BR>
	 * <BR>
	 * 
	 * @param nmodulus The modulus value.
	 */
	public void setModulus(BigInteger nmodulus) {
		modulus = nmodulus;
	}

	/**
	 * Returns the value of the modulus. The modulus is the product of 2 prime numbers. <BR>
	 * <BR>
	 * 
	 * @return The modulus value.
	 */
	public BigInteger getModulus() {
		return this.modulus;
	}

	/**
	 * Sets the value of the public exponent. <BR>
	 * <BR>
	 * 
	 * @param nexponent The exponent value.
	 */
	public void setExponent(BigInteger nexponent) {
		exponent = nexponent;
	}

	/**
	 * Returns the value of the public exponent. <BR>
	 * <BR>
	 * 
	 * @return The exponent value.
	 */
	public BigInteger getExponent() {
		return exponent;
	}

	/**
	 * Returns the size of the key. It is the number of bits of the modulus. <BR>
	 * <BR>
	 * 
	 * @return The number of bits in this key.
	 */
	public int getKeySize() {
		return modulus.bitLength();
	}
}
