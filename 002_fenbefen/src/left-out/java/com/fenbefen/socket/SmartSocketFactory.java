package com.fenbefen.socket;

import com.fenbefen.net.socket.tunnel.SmartConnection;
import com.fenbefen.net.address.ProxyAddress;
import com.fenbefen.net.address.ProxyConfig;

import java.io.IOException;
import java.net.Socket;

public class SmartSocketFactory extends BaseSocketFactory {

	private ProxyConfig addressProvider = null;
	private ProxyAddress credentialProvider = null;

	/**
	 * Set the httpProxyAddressPortProvider. This must be used before
	 * createSocket is called.
	 * 
	 * @param httpProxyAddressPortProvider
	 */
	public void setAddressProvider(ProxyConfig httpProxyAddressPortProvider) {
		addressProvider = httpProxyAddressPortProvider;
	}

	/**
	 * Set the credentialProvider. This must be used before createSocket is
	 * called.
	 * 
	 * @param credentialProvider
	 */
	public void setCredentialProvider(ProxyAddress credentialProvider) {
		this.credentialProvider = credentialProvider;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}

	@Override
	public Socket createSocket(String host, int port, boolean isSsl) throws IOException {
		// Both providers stay null unless their setters ran; proxyProvider comes from
		// BaseSocketFactory.
		SmartConnection connection = new SmartConnection(host, port, addressProvider, credentialProvider, proxyProvider, isSsl);
		Socket socket = connection.getSocket();
		// A connection that yields no socket is reported as IOException rather than returned as
		// null.
		if (socket == null) {
			throw new IOException("Unable to make SmartConnection");
		}
		return socket;
	}

}
