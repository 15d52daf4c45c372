/*
 * Wraps a Java X509Certificate as the project's Certificate type, built from its encoded bytes.
 */
package com.fenbefen.client.core.ssl;

import com.fenbefen.security.cert.Certificate;
import com.fenbefen.system.asn1.Asn1Exception;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class EncodedCertificate extends Certificate {

	/**
	 * @param certificate
	 * @throws Asn1Exception
	 * @throws CertificateEncodingException 
	 */
	public EncodedCertificate(X509Certificate certificate) throws Asn1Exception, CertificateEncodingException {
		// A null certificate fails here with NullPointerException before the superclass
		// constructor runs.
		super(certificate.getEncoded());
	}

}
