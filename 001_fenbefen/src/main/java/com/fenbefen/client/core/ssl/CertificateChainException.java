/*
 * Certificate exception that keeps a certificate array beside its cause; the SSL writer searches
 * handshake error cause chains for it.
 */
package com.fenbefen.client.core.ssl;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class CertificateChainException extends CertificateException {

	private final Certificate[] certificates;


	public CertificateChainException(Certificate[] certificates, Throwable cause) {
		super(cause);

		this.certificates = certificates;
	}


	/**
	 * Returns the stored array itself, not a copy.
	 */
	public Certificate[] getCertificates() {
		return certificates;
	}

}
