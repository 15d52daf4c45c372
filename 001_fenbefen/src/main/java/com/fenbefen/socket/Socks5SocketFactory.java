/*
 * Creates SOCKS5 sockets to a target host through the SOCKS server given by addressProvider.
 * Targets other than the code base's host, and all SSL requests, go through Socks5SocketProvider,
 * which may refuse; the rest get a Socks5Socket directly.
 */
package com.fenbefen.socket;

import com.fenbefen.net.socket.tunnel.Socks5Socket;
import com.fenbefen.net.socket.tunnel.Socks5SocketProvider;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.system.SystemProperties;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

public class Socks5SocketFactory extends SocketFactoryBase {
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(host, port, false);
	}

	@Override
	public Socket createSocket(String host, int port, boolean isSsl) throws IOException {
		Socket socks5Socket;
		String socksHost = null;
		int socksPort = 0;
		// Without an address provider (the SOCKS5 server), a null host and port 0 are passed on.
		if (this.addressProvider != null) {
			socksHost = this.addressProvider.getHost();
			socksPort = this.addressProvider.getPort();
		}
		URL codeBase = SystemProperties.getSourceUrl();
		// The host match ignores case. With no code base and isSsl false, the direct path is
		// taken, and a host equal to the code base host also gives a plain Socks5Socket.
		if ((codeBase != null && !host.equalsIgnoreCase(codeBase.getHost())) || isSsl) {
			Socks5SocketProvider connector = new Socks5SocketProvider(host, port, socksHost, socksPort);
			socks5Socket = connector.getSocks5Socket();
			if (socks5Socket == null) {
				throw new SocketException("No permission to connect to host " + host);
			}
		} else {
			socks5Socket = new Socks5Socket(host, port, socksHost, socksPort);
		}
		return socks5Socket;
	}
}
