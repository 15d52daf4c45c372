/*
 * Certificate exception that carries a name alongside its message, readable afterwards through
 * getName.
 */
package com.fenbefen.client.core.ssl;

import java.security.cert.CertificateException;

public class CertificateNameException extends CertificateException {

	private final String name;

	public CertificateNameException(String message, String name) {

		super(message);

		this.name = name;
	}

	public String getName() {
		return name;
	}

}
