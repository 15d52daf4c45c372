/*
 * Decides whether certificate chains with a wrong common name or a test certificate are accepted.
 */
package com.fenbefen.socket;

import java.security.cert.X509Certificate;

public interface CertificateCallback {

	public boolean acceptWrongCommonName(X509Certificate[] chain, String expectedCommonName, String commonName);
	
	public boolean acceptTestCertificate(X509Certificate[] chain);	
}
