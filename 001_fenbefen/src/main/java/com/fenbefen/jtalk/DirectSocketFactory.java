package com.fenbefen.jtalk;

import com.fenbefen.httptunnel.DirectSocket;
import com.fenbefen.httptunnel.DirectSocketPermissionCallback;
import com.fenbefen.system.SystemProperties;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 * This is a socket factory class to be used only in a direct Client->HTTP Tunnel Server connection for HTTP requests.
 */
public class DirectSocketFactory extends SocketFactoryBase {
	// INHERITED FROM SocketFactoryBase
	
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}
	
	public Socket createSocket(String host, int port, boolean secure) throws IOException {
		String laddr = null;
		int lport = 0;
		// With no address provider, laddr stays null and lport 0, meaning no local binding is
		// requested.
		if (addressProvider != null) {
			laddr = addressProvider.getHost();
			lport = addressProvider.getPort();
		}
		Socket socket = null;
		// find if I can open a direct connection to the server
		final URL url = SystemProperties.getSourceUrl();
		// A permission request is needed when the source URL is known and its host differs from
		// the target, or when secure is set. Otherwise the socket connects directly.
		if ((url != null && !host.equalsIgnoreCase(url.getHost())) || secure) {
			// try to open with callback
			socket = new DirectSocketPermissionCallback(host, port, laddr, lport).getConnection();
			if (socket == null) {
				// A null connection means permission was denied.
				throw new SocketException("No permission to connect to host " + host);		
			}
		} else {
			// perform a normal connection
			socket = new DirectSocket(host, port, laddr, lport);
		}
		return socket;
	}
}
