package com.fenbefen.security.asymmetric.rsa;

import com.fenbefen.security.asymmetric.AsymmetricPrivateKey;

import java.math.BigInteger;

/**
 * This class is the representation of a private key used as input of an RSA algorithm. <BR>
 * <BR>
 * ASN.1 Syntax<BR>
 * <BR>
 * RSAPrivateKey ::= SEQUENCE {<BR>		
 * 		version    Version,<BR>		
 * 		modulus    INTEGER,          -- n<BR>		
 * 		publicExponent        INTEGER, -- e<BR>		
 * 		privateExponent INTEGER,        -- d<BR>		
 * 		prime1       INTEGER,           -- p<BR>		
 * 		prime2        INTEGER,          -- q<BR>		
 * 		exponent1         INTEGER,      -- d mod (p-1)<BR>		
 * 		exponent2         INTEGER,      -- d mod (q-1)<BR>		
 * 		coefficient    INTEGER        -- (inverse of q) mod p<BR>		
 * }<BR>		
 */
public class RsaPrivateKey extends AsymmetricPrivateKey {
	/**
	 * The <CODE>modulus</CODE> is the product of two prime numbers, <CODE>p</CODE> and <CODE>q</CODE>. <BR>
	 */
	private BigInteger modulus = null;

	/**
	 * The <CODE>publicExponent</CODE> is the public exponent of the RSA key pair, the number <CODE>e</CODE>. <BR>
	 */
	private BigInteger publicExponent = null;

	/**
	 * The <CODE>privateExponent</CODE> is the private exponent of the RSA key pair. It's value is the number <CODE>d</CODE>, calculated so that <CODE>(d*e) mod (p - 1) * (q - 1) = 1</CODE>. <BR>
	 */
	private BigInteger privateExponent = null;

	/**
	 * The <CODE>prime1</CODE> and the <CODE>prime2</CODE> are the prime values that multiplied get the modulus of the RSA key pair. Their values are the <CODE>p</CODE> and the <CODE>q</CODE> of the
	 * <CODE>modulus</CODE> where <CODE>n = p * q</CODE>. <BR>
	 */
	private BigInteger prime1 = null;

	private BigInteger prime2 = null;

	/**
	 * The <CODE>exponent1</CODE> and the <CODE>exponent2</CODE> are the exponents used in the implementation of some of the RSA usage. Their values are <CODE>d mod (p - 1)</CODE> and
	 * <CODE>d mod (q - 1)</CODE> respectivelly. <BR>
	 */
	private BigInteger exponent1 = null;

	private BigInteger exponent2 = null;

	/**
	 * The <CODE>coefficent</CODE> is also used in the implementation of some of the RSA usage. Its value is <CODE>(inverse of q) mod p</CODE>. <BR>
	 */
	private BigInteger coefficient = null;

	/**
	 * Constructor. Creates an RSA private key. <BR>
	 * <BR>
	 */
	public RsaPrivateKey() {
		modulus = new BigInteger("0");
		publicExponent = new BigInteger("0");
		privateExponent = new BigInteger("0");
		prime1 = new BigInteger("0");
		prime2 = new BigInteger("0");
		exponent1 = new BigInteger("0");
		exponent2 = new BigInteger("0");
		coefficient = new BigInteger("0");
	}

	/**
	 * Contructor with parameters. To create a BigInteger value in the appropiate format, the conversions used are:
	 * <CODE>byte[] value -> BigInteger prime = new BigInteger(value)</CODE> and <CODE>BigInteger prime -> byte[] value = prime.toByteArray()</CODE>. <BR>
	 * <BR>
	 * 
	 * @param nmodulus Value for the <CODE>modulus n</CODE>
	 *           of the private key of the RSA key pair.
	 * @param npublicExponent Value for the <CODE>public exponent e</CODE>
	 *           of the private key of the RSA key pair.
	 * @param nprivateExponent Value for the <CODE>private exponent d</CODE>
	 *           of the private key of the RSA key pair.
	 * @param nprime1 Value for the first prime of the modulus, p,
	 *           of the private key of the RSA key pair.
	 * @param nprime2 Value for the second prime of the modulus, q,
	 *           of the private key of the RSA key pair.
	 * @param nexponent1 Value for the first exponent of the exploited implementation of the private key of the RSA key pair.
	 * @param nexponent2 Value for the second exponent of the exploited implementation of the private key of the RSA key pair.
	 * @param ncoefficient Value for the <CODE>coefficent</CODE> of the private key of the RSA key pair.
	 */
	public RsaPrivateKey(BigInteger nmodulus, BigInteger npublicExponent, BigInteger nprivateExponent, BigInteger nprime1, BigInteger nprime2, BigInteger nexponent1, BigInteger nexponent2,
			BigInteger ncoefficient) {
		setComponents(nmodulus, npublicExponent, nprivateExponent, nprime1, nprime2, nexponent1, nexponent2, ncoefficient);
	}

	/**
	 * Sets the values of all the elements that conforms the key. Only in special circumstances will be used, for the normal work you should use the constructor methods. <BR>
	 * <BR>
	 * 
	 * @param nmodulus Value for the <CODE>modulus n</CODE>
	 *           of the private key of the RSA key pair.
	 * @param npublicExponent Value for the <CODE>public exponent e</CODE>
	 *           of the private key of the RSA key pair.
	 * @param nprivateExponent Value for the <CODE>private exponent d</CODE>
	 *           of the private key of the RSA key pair.
	 * @param nprime1 Value for the first prime of the modulus, p,
	 *           of the private key of the RSA key pair.
	 * @param nprime2 Value for the second prime of the modulus, q,
	 *           of the private key of the RSA key pair.
	 * @param nexponent1 Value for the first exponent of the exploited implementation of the private key of the RSA key pair.
	 * @param nexponent2 Value for the second exponent of the exploited implementation of the private key of the RSA key pair.
	 * @param ncoefficient Value for the <CODE>coefficent</CODE> of the private key of the RSA key pair.
	 */
	public void setComponents(BigInteger nmodulus, BigInteger npublicExponent, BigInteger nprivateExponent, BigInteger nprime1, BigInteger nprime2, BigInteger nexponent1, BigInteger nexponent2,
			BigInteger ncoefficient) {
		modulus = nmodulus;
		publicExponent = npublicExponent;
		privateExponent = nprivateExponent;
		prime1 = nprime1;
		prime2 = nprime2;
		exponent1 = nexponent1;
		exponent2 = nexponent2;
		coefficient = ncoefficient;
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
	 * @param npublicExponent The public exponent value.
	 */
	public void setPublicExponent(BigInteger npublicExponent) {
		publicExponent = npublicExponent;
	}

	/**
	 * Returns the value of the public exponent. <BR>
	 * <BR>
	 * 
	 * @return The public exponent value.
	 */
	public BigInteger getPublicExponent() {
		return this.publicExponent;
	}

	/**
	 * Sets the value of the private exponent. <BR>
	 * <BR>
	 * 
	 * @param nprivateExponent The private exponent value.
	 */
	public void setPrivateExponent(BigInteger nprivateExponent) {
		privateExponent = nprivateExponent;
	}

	/**
	 * Returns the value of the private exponent. <BR>
	 * <BR>
	 * 
	 * @return The private exponent value.
	 */
	public BigInteger getPrivateExponent() {
		return this.privateExponent;
	}

	/**
	 * Sets the value of the prime1, used to get the modulus. <BR>
	 * <BR>
	 * 
	 * @param nprime1 The prime1 value.
	 */
	public void setPrime1(BigInteger nprime1) {
		prime1 = nprime1;
	}

	/**
	 * Returns the value of the prime1, used to get the modulus. <BR>
	 * <BR>
	 * 
	 * @return The prime1 value.
	 */
	public BigInteger getPrime1() {
		return this.prime1;
	}

	/**
	 * Sets the value of the prime2, used to get the modulus. <BR>
	 * <BR>
	 * 
	 * @param nprime2 The prime2 value.
	 */
	public void setPrime2(BigInteger nprime2) {
		prime2 = nprime2;
	}

	/**
	 * Returns the value of the prime2, used to get the modulus. <BR>
	 * <BR>
	 * 
	 * @return The prime2 value.
	 */
	public BigInteger getPrime2() {
		return this.prime2;
	}

	/**
	 * Sets the value of the exponent1, used to get the especial implementation of the RSA algorithm. <BR>
	 * <BR>
	 * 
	 * @param nexponent1 The exponent1 value.
	 */
	public void setExponent1(BigInteger nexponent1) {
		exponent1 = nexponent1;
	}

	/**
	 * Returns the value of the exponent1, used to get the especial implementation of the RSA algorithm. <BR>
	 * <BR>
	 * 
	 * @return The exponent1 value.
	 */
	public BigInteger getExponent1() {
		return this.exponent1;
	}

	/**
	 * Sets the value of the exponent2, used to get the especial implementation of the RSA algorithm. <BR>
	 * <BR>
	 * 
	 * @param nexponent2 The exponent2 value.
	 */
	public void setExponent2(BigInteger nexponent2) {
		exponent2 = nexponent2;
	}

	/**
	 * Returns the value of the exponent2, used to get the especial implementation of the RSA algorithm. <BR>
	 * <BR>
	 * 
	 * @return The exponent2 value.
	 */
	public BigInteger getExponent2() {
		return this.exponent2;
	}

	/**
	 * Sets the value of the coefficient, used to get the especial implementation of the RSA algorithm. <BR>
	 * <BR>
	 * 
	 * @param ncoefficient The coefficient value.
	 */
	public void setCoefficient(BigInteger ncoefficient) {
		coefficient = ncoefficient;
	}

	/**
	 * Returns the value of the coefficient, used to get the especial implementation of the RSA algorithm. <BR>
	 * <BR>
	 * 
	 * @return The coefficient value.
	 */
	public BigInteger getCoefficient() {
		return this.coefficient;
	}
}
