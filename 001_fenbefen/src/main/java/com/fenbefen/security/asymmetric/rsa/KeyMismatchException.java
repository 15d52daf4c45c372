package com.fenbefen.security.asymmetric.rsa;

import com.fenbefen.security.asymmetric.KeyException;

/**
 * This class represents an Exception thrown when the public and the private key of an RSA key pair do not match. <BR>
 */
public class KeyMismatchException extends KeyException {
	/**
	 * Constructs a <CODE>KeyMismatchException</CODE> with the specified detail message. <BR>
	 * <BR>
	 * 
	 * @param msg the detail message
	 */
	public KeyMismatchException(String msg) {
		super(msg);
	}
}
