/*
 * Certificate exception carrying only a message, with no cause or extra data.
 */
package com.fenbefen.client.core.ssl;

import java.security.cert.CertificateException;

public class UntrustedCertificateException extends CertificateException {
	
	/**
	 * @param message
	 */
	public UntrustedCertificateException(String message) {
		super(message);
	}

}
