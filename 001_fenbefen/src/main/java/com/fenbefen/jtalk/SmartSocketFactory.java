package com.fenbefen.jtalk;

import com.fenbefen.httptunnel.SmartSocket;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.net.UserNameProvider;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket factory creating SmartSocket connections.
 */
public class SmartSocketFactory extends SocketFactoryBase {
	/** Proxy Host/Port address provider */
	private HostPortProvider proxyProvider = null;
	/** UserName provider */
	private UserNameProvider userNameProvider = null;

	/**
	 * Sets the current Host/Port Proxy provider
	 * @param provider is the proxy address and port provider
	 */
	public void setProxyProvider(HostPortProvider provider) {
		proxyProvider = provider;
	}

	/**
	 * Sets the username provider
	 * @param userNameProvider the username provider to use for proxy authentication
	 */
	public void setUserNameProvider(UserNameProvider userNameProvider) {
		this.userNameProvider = userNameProvider;
	}

	// INHERITED FROM SocketFactoryBase
	
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}
	
	public Socket createSocket(String host, int port, boolean secure) throws IOException {
		// Both providers may be whatever was set, including null. They are passed through as they
		// stand.
		SmartSocket smart = new SmartSocket(host, port, proxyProvider, userNameProvider, addressProvider, secure); 
		Socket socket = smart.getSocket();
		// A null socket from SmartSocket is turned into an IOException, so createSocket never
		// returns null.
		if (socket == null) {
			throw new IOException("Unable to make SmartConnection");		
		}
		return socket;
	}
}
