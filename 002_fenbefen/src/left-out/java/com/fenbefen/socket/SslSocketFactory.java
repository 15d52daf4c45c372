/*
 * Creates TLS sockets in one of two ways, chosen at construction by isSecure. When it is true, a
 * HandshakeConfig built from this factory's cipher suites, compression list, protocol version,
 * random source and hostname flag is handed to TunnelConnector or SslSocket. Otherwise a javax
 * SSLSocket is layered over socketFactory's socket, and certificate exceptions are referred to the
 * CertificateCallback. Settings are read when each socket is created, so setter calls affect only
 * later sockets.
 */
package com.fenbefen.socket;

import com.fenbefen.client.core.SSLConnectionContext;
import com.fenbefen.http.tunnel.HandshakeConfig;
import com.fenbefen.http.tunnel.SslSocket;
import com.fenbefen.http.tunnel.TunnelConnector;
import com.fenbefen.security.random.SecureRandom;
import com.fenbefen.system.SystemContext;
import com.fenbefen.system.util.ByteUtil;
import com.fenbefen.tls.handshake.Encodable;
import com.fenbefen.tls.handshake.lists.CipherSuiteList;
import com.fenbefen.tls.handshake.lists.CompressionMethodList;
import com.fenbefen.tls.handshake.lists.ProtocolVersion;
import com.fenbefen.tls.handshake.lists.SecurityParameters;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.net.ssl.SSLSocket;

public class SslSocketFactory extends BaseSocketFactory {

	private CipherSuiteList extensions = null;
	private CompressionMethodList hashBuilder = null;
	private ProtocolVersion protocolVersion = null;
	private SecureRandom random = null;
	/**
	 * Per-factory session store behind getSession and putSession; Hashtable is synchronized and
	 * rejects null keys and values with NullPointerException.
	 */
	private final Hashtable<String, SecurityParameters> sessions;
	private final boolean isSecure;
	private boolean verifyHostname = true;
	/**
	 * May be null, in which case both certificate questions are answered with rejection.
	 */
	private final CertificateCallback certificateCallback;

	public SslSocketFactory(boolean isSecure, CertificateCallback certificateTrustCallback) {
		extensions = null;
		hashBuilder = null;
		protocolVersion = null;
		random = null;
		this.isSecure = isSecure;
		certificateCallback = certificateTrustCallback;
		sessions = new Hashtable<String, SecurityParameters>();

		// Default suite list, in this order. resetExtensions discards all five, leaving an empty
		// list until addExtension is called.
		extensions = new CipherSuiteList();
		extensions.addSuite(Encodable.PRIMARY_CIPHER_SUITE);
		extensions.addSuite(Encodable.SECONDARY_CIPHER_SUITE);
		extensions.addSuite(Encodable.TERTIARY_CIPHER_SUITE);
		extensions.addSuite(Encodable.QUATERNARY_CIPHER_SUITE);
		extensions.addSuite(Encodable.QUINARY_CIPHER_SUITE);

		hashBuilder = new CompressionMethodList();
		hashBuilder.addMethod((byte) 0);

		protocolVersion = new ProtocolVersion((byte) 1);

		// The project's SecureRandom is seeded with ByteUtil's bytes of the current time in
		// milliseconds.
		byte[] gmt = ByteUtil.toBytes(System.currentTimeMillis());
		random = new SecureRandom(gmt);

	}

	public SecurityParameters getSession(String s) {
		return sessions.get(s);
	}

	public void putSession(String s, SecurityParameters session) {
		sessions.put(s, session);
	}

	/**
	 * Reset the list of extensions.
	 */
	public void resetExtensions() {
		extensions = new CipherSuiteList();
	}

	/**
	 * Add an extension.
	 * 
	 * @param extension
	 */
	public void addExtension(byte[] extension) {
		extensions.addSuite(extension);
	}

	/**
	 * Reset the list of hash types.
	 */
	public void resetHashBuilder() {
		hashBuilder = new CompressionMethodList();
	}

	/**
	 * Add an hash type.
	 * 
	 * @param extension
	 */
	public void setHashType(byte extension) {
		// Appends to the list rather than replacing it; call resetHashBuilder first to start from
		// empty.
		hashBuilder.addMethod(extension);
	}

	/**
	 * Set the protocol version.
	 * 
	 * @param version
	 */
	public void setProtocolVersion(byte version) {
		protocolVersion = new ProtocolVersion(version);
	}

	/**
	 * Sets whether the certificate hostname is checked against the server
	 * hostname.
	 * 
	 * @param verifyHostname
	 */
	public void setVerifyHostname(boolean verifyHostname) {
		this.verifyHostname = verifyHostname;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		// Both short forms use timeout 0; the secure path passes the timeout into HandshakeConfig.
		return createSocket(host, port, 0);
	}

	@Override
	public Socket createSocket(String host, int port, boolean isSsl) throws IOException {
		return createSocket(host, port, 0, isSsl);
	}

	public Socket createSocket(String host, int port, int timeout) throws IOException {
		return createSocket(host, port, timeout, false);
	}

	public Socket createSocket(String host, int port, int timeout, boolean isSsl) throws IOException {
		// isSecure, not isSsl, picks the path; isSsl is forwarded either way.
		if (isSecure) {
			return createTunnelSocket(host, port, timeout, isSsl);
		} else {
			SSLConnectionContext sslContext;
			try {
				// The anonymous subclass refers certificate problems to certificateCallback. Any
				// checked or runtime failure while building the context is wrapped in an
				// IOException.
				sslContext = new SSLConnectionContext(host) {
					@Override
					protected boolean continueUsingWrongCommonName(X509Certificate[] chain, String expectedCommonName, String commonName) {
						if (certificateCallback != null) {
							return certificateCallback.acceptWrongCommonName(chain, expectedCommonName, commonName);
						} else {
							return false;
						}
					}

					@Override
					protected boolean continueUsingTestCertificate(X509Certificate[] chain) {
						if (certificateCallback != null) {
							return certificateCallback.acceptTestCertificate(chain);
						} else {
							return false;
						}
					}
				};
			} catch (Exception e) {
				throw new IOException(e);
			}

			// autoClose is true, so closing the SSL socket also closes the layered socket.
			SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket(socketFactory.createSocket(host, port, isSsl), host, port, true);
			try {
				// Forcing the handshake here makes certificate or protocol failures surface from
				// createSocket instead of at the first read or write. The socket is closed before
				// rethrowing, so the half-open connection is not left open.
				socket.startHandshake();
			} catch (IOException e) {
				socket.close();
				throw e;
			}
			return socket;
		}
	}

	public Socket createTunnelSocket(String host, int port, int timeout, boolean isSsl) throws IOException {

		HandshakeConfig handshake = new HandshakeConfig(host, extensions, hashBuilder, protocolVersion, random, verifyHostname, timeout);
		Socket tunnelSocket;
		URL codeBase = SystemContext.getCodeBase();
		// This is the same routing rule as the other factories: a code-base host different from
		// host, or isSsl, sends the connection through TunnelConnector, whose null result means
		// refusal. Otherwise an SslSocket is built directly.
		if ((codeBase != null && !host.equalsIgnoreCase(codeBase.getHost())) || isSsl) {
			TunnelConnector tunnel = new TunnelConnector(this, host, port, socketFactory, proxyProvider, handshake, isSsl);
			tunnelSocket = tunnel.getSession();
			if (tunnelSocket == null) {
				throw new SocketException("No permission to connect to host " + host);
			}
		} else {
			tunnelSocket = new SslSocket(this, host, port, socketFactory, proxyProvider, handshake, isSsl);
		}
		return tunnelSocket;
	}

}
