package com.fenbefen.net.socket.tunnel;

import com.fenbefen.httptunnel.TunnelSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * A socket to host:port through a SOCKS5 server (the JDK's SOCKS client), or a direct socket
 * when no SOCKS server is given.
 */
public class Socks5Socket extends TunnelSocket {

	/**
	 * @param host the remote host
	 * @param port the remote port
	 * @param socksHost the SOCKS5 server, null or empty for a direct connection
	 * @param socksPort the port of the SOCKS5 server
	 * @throws IOException if the connection cannot be made
	 */
	public Socks5Socket(String host, int port, String socksHost, int socksPort) throws IOException {
		super((socksHost == null || "".equals(socksHost)) ? Proxy.NO_PROXY
				: new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(socksHost, socksPort)));
		connect(new InetSocketAddress(host, port));
	}

	public Socket getSocket() {
		return null;
	}

	public String getName() {
		return "Socks5Socket";
	}
}
