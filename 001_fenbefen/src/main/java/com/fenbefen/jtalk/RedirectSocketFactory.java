package com.fenbefen.jtalk;

import com.fenbefen.httptunnel.RedirectSocket;
import com.fenbefen.jtalk.net.HostPortProvider;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket factory for connections redirected through a TunnelDaemon.
 */
public class RedirectSocketFactory extends SocketFactoryBase {
	/** redirect host/port address provider */
	private final HostPortProvider redirectAddressProvider;

	/**
	 * The provider must be non-null, because RedirectSocket reads the redirect host and port from
	 * it on every connection.
	 */
	public RedirectSocketFactory(HostPortProvider redirectAddressProvider) {
		// fill in parameters
		this.redirectAddressProvider = redirectAddressProvider;
	}

	// INHERITED FROM SocketFactoryBase
	
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}
	
	public Socket createSocket(String host, int port, boolean secure) throws IOException {
		// The whole redirect handshake runs in the RedirectSocket constructor. A returned socket
		// has completed it; otherwise an IOException was thrown.
		return new RedirectSocket(host, port, nextFactory, redirectAddressProvider, addressProvider, secure);
	}
}
