/*
 * Creates a RedirectSocket to each host through the given proxy config, which is stored as given,
 * null included.
 */
package com.fenbefen.socket;

import com.fenbefen.http.tunnel.RedirectSocket;
import com.fenbefen.net.address.ProxyConfig;

import java.io.IOException;
import java.net.Socket;

public class ProxySocketFactory extends BaseSocketFactory {

	private final ProxyConfig addressProvider;

	public ProxySocketFactory(ProxyConfig httpProxyAddressPortProvider) {
		this.addressProvider = httpProxyAddressPortProvider;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}

	/**
	 * The boolean that other factories read as isSsl is passed to RedirectSocket as its tunnelled
	 * flag; the two-argument form passes false.
	 */
	@Override
	public Socket createSocket(String host, int port, boolean tunnelled) throws IOException {
		return new RedirectSocket(host, port, socketFactory, addressProvider, proxyProvider, tunnelled);
	}

}
