package com.fenbefen.security.cipher.block;

/**
 * This class represents an Exception thrown by the Block Cipher Algorithms. <BR>
 */
public class CipherException extends com.fenbefen.security.crypto.cipher.CipherException {
	/**
	 * Constructs a <CODE>CipherException</CODE> with the specified detail message. <BR>
	 * <BR>
	 * 
	 * @param msg the detail message
	 */
	public CipherException(String msg) {
		super(msg);
	}
}
