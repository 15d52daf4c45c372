package com.fenbefen.jtalk;

import com.fenbefen.httptunnel.Socks4Socket;
import com.fenbefen.httptunnel.Socks4SocketPermissionCallback;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.net.UserNameProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * This is a SOCKS4 socket factory class to be used only in a Client->SOCKS Server->HTTP Tunnel Server connection to encapsulate HTTP requests in SOCKS.
 */
public class Socks4SocketFactory extends SocketFactoryBase {
	/** SOCKS4 address provider */
	private HostPortProvider socks4AddressPortProvider = null;
	/** SOCKS username provider */
	private UserNameProvider socks4UsernameProvider = null;

	/**
	 * Creates a new Socks4SocketFactory instance.
	 * @param socks4AddressPortProvider The socks address and port information provider
	 * @param socks4UsernameProvider The socks username provider
	 * @throws SocketException if one of the providers is null
	 */
	public Socks4SocketFactory(HostPortProvider socks4AddressPortProvider, UserNameProvider socks4UsernameProvider) throws SocketException {
		// Both providers are mandatory. A null one is rejected here as a SocketException, before
		// any field is set, instead of failing at connect time.
		super();
		// check mandatory parameter
		if (socks4AddressPortProvider == null) {
			throw new SocketException("mandatory socks4AddressPortProvider is null");
		}
		if (socks4UsernameProvider == null) {
			throw new SocketException("mandatory socks4UsernameProvider is null");
		}
		this.socks4AddressPortProvider = socks4AddressPortProvider;
		this.socks4UsernameProvider = socks4UsernameProvider;
	}

	// INHERITED FROM SocketFactoryBase
	
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}
	
	public Socket createSocket(String host, int port, boolean secure) throws IOException {
		// Unlike the direct and HTTP factories, every SOCKS4 connection goes through the
		// permission callback, whatever the host or secure flag. A null result means denied.
		Socks4Socket socket = new Socks4SocketPermissionCallback(host, port, nextFactory, socks4AddressPortProvider, addressProvider, socks4UsernameProvider, secure).getStream();
		if (socket == null) {
			throw new SocketException("No permission to connect to host " + host);		
		}
		return socket;
	}
}
