package com.fenbefen.jtalk;

import com.fenbefen.httptunnel.ConnectionSettings;
import com.fenbefen.httptunnel.SslSocket;
import com.fenbefen.httptunnel.SslSocketPermissionCallback;
import com.fenbefen.jtalk.protocol.SslConstants;
import com.fenbefen.jtalk.protocol.ssl.cipher.CipherSuiteList;
import com.fenbefen.jtalk.protocol.ssl.cipher.CompressionMethodList;
import com.fenbefen.jtalk.protocol.ssl.cipher.ConnectionContext;
import com.fenbefen.jtalk.protocol.ssl.cipher.ProtocolVersion;
import com.fenbefen.security.random.SecureRandomSource;
import com.fenbefen.system.SystemProperties;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for SSL-like HTTP Tunneling.<br>
 * It allows to be extended with other socket factories.
 */
public class SslSocketFactory extends SocketFactoryBase {
	/** Set the cipher suite list for client preferences */
	private CipherSuiteList cipherSuites = null;
	/** Set the compression methods list */
	private CompressionMethodList compressionMethods = null;
	/**	The version of the protocol */ 
	private ProtocolVersion protocolVersion = null;
	/**	Random source for this session */
	private SecureRandomSource random = null;
	/** This is the use tunnel flag. Is true if the factory needs to use/setup a HTTP Tunnel, in false it fallbacks to plain SSLSocket */
	private final boolean useTunnel;
	/** Map of already established sessions */
	private final Hashtable sessions;
	/** If checkSession flag is set, each time a new resume session is going to be initiatet, it will be checked against the 
	 * available session via the CheckSessionCallback */
	private boolean checkSession = true;
	
	/**
	 * Creates a new SslSocketFactory instance.<br>
	 * Configuration parameters is set to default values.
	 * @param useTunnel If true it gives a SslSocket wrapping a JTalkSocket, if false it wraps a socket of the next factory in a standard SSLSocket.
	 */
	public SslSocketFactory(boolean useTunnel) {
		// The mode is fixed for the factory's lifetime, and every overload dispatches on it.
		this.useTunnel = useTunnel;
		// Hashtable is synchronized and rejects null keys and values. getSession or putSession
		// with a null key, or putSession with a null context, throws NullPointerException.
		sessions = new Hashtable();
		
		// set the starting cipher suite
		cipherSuites = new CipherSuiteList();
		// The order of these adds is the order in which the client lists its preferred suites.
		cipherSuites.add(SslConstants.RSA_WITH_RC4_128_SHA);
		cipherSuites.add(SslConstants.RSA_WITH_RC4_128_MD5);
		cipherSuites.add(SslConstants.RSA_WITH_DES_CBC_SHA);
		cipherSuites.add(SslConstants.RSA_EXPORT_WITH_RC4_40_MD5);
		cipherSuites.add(SslConstants.RSA_EXPORT_WITH_DES40_CBC_SHA);
		
		// set the starting compression method
		compressionMethods = new CompressionMethodList();
		// By default exactly one compression method is offered. resetCompressionMethods empties
		// the list, and callers must add at least one again.
		compressionMethods.add((byte) 0);

		// set the default protocol version: SSL 3.0, whose Finished, MAC and key exchange the engine computes
		protocolVersion = new ProtocolVersion((byte) 0);

		// set the default entropy source
		byte[] entropy = new byte[32];
		// A 32-byte seed from java.security.SecureRandom feeds one SecureRandomSource. Every
		// ConnectionSettings this factory builds shares it.
		new SecureRandom().nextBytes(entropy);
		random = new SecureRandomSource(entropy);
	}

	/**
	 * Get current cached session for given host.
	 * @param key the identifier of this session.
	 * @return The current connection context if available.
	 */
	public ConnectionContext getSession(String key) {
		return (ConnectionContext)sessions.get(key);
	}

	/**
	 * Put current cached session for given host.
	 * @param key the identifier of this session.
	 * @param connectionContext The current connection context to cache.
	 */
	public void putSession(String key, ConnectionContext connectionContext) {
		sessions.put(key, connectionContext);
	}

	/**
	 * Reset the list of cipher suite used
	 */
	public void resetCipherSuites() {
		// After a reset the factory offers no suites until addCipherSuite is called again.
		cipherSuites = new CipherSuiteList();
	}
	
	/**
	 * Start a new list of cipher suites, filled by addCipherSuite
	 */
	public void beginCipherSuites() {
		resetCipherSuites();
	}

	/**
	 * End the list of cipher suites: it is offered as built
	 */
	public void endCipherSuites() {
	}

	/**
	 * Add the given suite to the list of cipher suite used
	 */
	public void addCipherSuite(byte [] suite) {
		cipherSuites.add(suite);
	}
	
	/**
	 * Reset the list of compession methods used
	 */
	public void resetCompressionMethods() {
		compressionMethods = new CompressionMethodList();
	}

	/**
	 * Add the given method to the list of compession methods used
	 */
	public void addCompressionMethod(byte method) {
		compressionMethods.add(method);
	}

	/**
	 * Set the protocol version.
	 */
	public void setProtocolVersion(byte version) {
		protocolVersion = new ProtocolVersion(version);
	}

	/**
	 * Set the lowest protocol version (minor version of major 3). The engine speaks one version and
	 * asks the server for exactly that one, so the lowest allowed version is the one offered.
	 */
	public void setMinimumVersion(byte version) {
		setProtocolVersion(version);
	}

	/**
	 * Set the highest protocol version. It is not offered: the engine computes the lowest one only.
	 */
	public void setMaximumVersion(byte version) {
	}
	
/**
 * If checkSession flag is set, each time a new resume session is going to be initiatet, it will be checked against the 
 * available session via the CheckSessionCallback 
 */
	public void setCheckSession(boolean checkSession) {
		this.checkSession = checkSession;
	}

	// INHERITED FROM SocketFactoryBase
	
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, 0);
	}
	
	public Socket createSocket(String host, int port, boolean secure) throws IOException {
		return createSocket(host, port, 0, secure);
	}
	
	/**
	 * The timeout only reaches ConnectionSettings on the tunnel path. The plain SSLSocket path
	 * does not use it.
	 */
	public Socket createSocket(String host, int port, int timeout) throws IOException {
		return createSocket(host, port, timeout, false);
	}

	/**
	 * Returns a new socket as a function of the given host, port, and timeout.
	 * @param	host is the remote host the Socket must be connected to.
	 * @param	port is the remote port the Socket must be connected to.
	 * @param	timeout declares the referenced timeout.
	 * @param	secure is a flag to guarantee that a specific secure Socket will be returned
	 * @return	A Socket connected to the given host name and port. The final socket depends on the particular factory implementation, manipulating such socket.
	 * @exception	IOException if there is a more specific error on the Socket creation (like a wrong host parameter).
	 */
	public Socket createSocket(String host, int port, int timeout, boolean secure) throws IOException {
		if (useTunnel) {
			return createJTalkSocket(host, port, timeout, secure);
		} else {
			// The default JSSE factory layers TLS over the socket from nextFactory, so nextFactory
			// must be set in this mode. Because autoClose is true, closing the SSLSocket also closes
			// the underlying socket.
			final SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			final SSLSocket socket = (SSLSocket)factory.createSocket(nextFactory.createSocket(host, port, secure), host, port, true);
			// The handshake is forced here, so TLS failures surface as an IOException from
			// createSocket rather than on the first read or write.
			try {
				socket.startHandshake();
			} catch (IOException e) {
				socket.close();
				throw e;
			}
			return socket;
		}
	}
	
	/**
	 * Settings are built fresh on every call, but they reuse this factory's suite list,
	 * compression list, version and random source.
	 */
	public Socket createJTalkSocket(String host, int port, int timeout, boolean secure) throws IOException {
		// create a connection setting reference
		ConnectionSettings settings = new ConnectionSettings(host, cipherSuites, compressionMethods, 
				protocolVersion, random, checkSession, timeout);
		// find if I can open a direct connection to the server
		final URL url = SystemProperties.getSourceUrl();
		// This is the same permission rule as JTalkSocketFactory, but it compares the target host
		// itself because there is no tunnel provider.
		if ((url != null && !host.equalsIgnoreCase(url.getHost())) || secure) {
			// try to open with callback
			SslSocket stream = new SslSocketPermissionCallback(this, host, port, nextFactory, addressProvider, settings, secure).getStream();
			// A null stream means permission was denied.
			if (stream == null) {
				throw new SocketException("No permission to connect to host " + host);			
			}
			return stream;
		} else {
			// perform a normal connection
			return new SslSocket(this, host, port, nextFactory, addressProvider, settings, secure);
		}
	}
}
