package com.fenbefen.jtalk;

import com.fenbefen.httptunnel.HttpConnectSocket;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.net.NameProvider;
import com.fenbefen.jtalk.net.UserNameProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * This is a CONNECT requests socket factory for the HTTP Protocol.
 * 
 */
public class HttpProxySocketFactory extends SocketFactoryBase {
	/** HTTP proxy address/port provider */
	private HostPortProvider httpProxyAddress = null;
	/** HTTP proxy username provider */
	private UserNameProvider userNameProvider = null;
	/** HTTP proxy password provider */
	private NameProvider passwordProvider = null;
	/** connection sending HTTP 1.0 or HTTP 1.1 */
	private boolean proxyEnabled = true;

	/**
	 * Credentials are optional and may be null. Chaining to the one-argument constructor runs the
	 * proxy-address null check first.
	 */
	public HttpProxySocketFactory(HostPortProvider httpProxyAddressPortProvider, UserNameProvider userNameProvider, NameProvider passwordProvider) throws SocketException {
		this(httpProxyAddressPortProvider);
		// fill in other parameters
		this.userNameProvider = userNameProvider;
		this.passwordProvider = passwordProvider;
	}

	public HttpProxySocketFactory(HostPortProvider httpProxyAddressPortProvider) throws SocketException {
		super();
		// check mandatory parameter
		if (httpProxyAddressPortProvider == null) {
			// Only the proxy address is mandatory, and it is checked before any field is set.
			throw new SocketException("mandatory httpProxyAddressPortProvider is null");
		}
		this.httpProxyAddress = httpProxyAddressPortProvider;
	}

	/**
	 * If true use a HTTP/1.1 connection
	 */
	public void setProxyEnabled(boolean proxyEnabled) {
		// true, the default, sends the CONNECT request to the proxy; false dials the target directly.
		this.proxyEnabled = proxyEnabled;
	}

	// INHERITED FROM SocketFactoryBase
	
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}
	
	public Socket createSocket(String host, int port, boolean secure) throws IOException {
		// No permission callback is involved here. Each call builds a new CONNECT socket over the
		// next factory.
		return new HttpConnectSocket(host, port, nextFactory, httpProxyAddress, addressProvider, userNameProvider, passwordProvider, secure, proxyEnabled);
	}
}
