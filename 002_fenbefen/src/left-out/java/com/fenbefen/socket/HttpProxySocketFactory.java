/*
 * Builds HttpConnectSocket instances that reach a host through an HTTP proxy. The proxy config is
 * required at construction, while the ProxyAddress and ProxyCredentials come only from the
 * three-argument constructor. Tunnelling is on unless setTunnelled(false) is called before
 * createSocket.
 */
package com.fenbefen.socket;

import com.fenbefen.http.tunnel.HttpConnectSocket;
import com.fenbefen.net.address.ProxyAddress;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.net.address.ProxyCredentials;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class HttpProxySocketFactory extends BaseSocketFactory {

	private ProxyConfig addressProvider = null;
	private ProxyAddress credentialProvider = null;
	private ProxyCredentials authenticator = null;
	private boolean tunnelled = true;

	public HttpProxySocketFactory(ProxyConfig httpProxyAddressPortProvider, ProxyAddress credentialProvider, ProxyCredentials authenticator)
			throws SocketException {
		// Runs the null check first, so a missing config throws before the other two fields are
		// set; those two may still be null.
		this(httpProxyAddressPortProvider);
		this.credentialProvider = credentialProvider;
		this.authenticator = authenticator;
	}

	public HttpProxySocketFactory(ProxyConfig httpProxyAddressPortProvider) throws SocketException {
		if (httpProxyAddressPortProvider == null) {
			throw new SocketException("mandatory httpProxyAddressPortProvider is null");
		}
		this.addressProvider = httpProxyAddressPortProvider;
	}

	/**
	 * @param tunnelled
	 *            the tunnelled to set
	 */
	public void setTunnelled(boolean tunnelled) {
		this.tunnelled = tunnelled;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}

	@Override
	public Socket createSocket(String host, int port, boolean isSsl) throws IOException {
		// A new socket per call, taking socketFactory and proxyProvider inherited from
		// BaseSocketFactory.
		return new HttpConnectSocket(host, port, socketFactory, addressProvider, proxyProvider, credentialProvider, authenticator, isSsl, tunnelled);
	}

}
