package com.fenbefen.httptunnel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Implementation for a direct socket on a standard TCP/IP connection.
 */
public class DirectSocket extends TunnelSocket {

	/**
	 * Creates a new DirectSocket instance.
	 * @param	host declares the remote host/IP address.
	 * @param	port declares the remote port.
	 * @param	localAddress declares the local address to bind for the local end of this connection.
	 * @param	localPort declares the local port for the local end of this connection.
	 * @exception	IOException if an IO error occurs on the socket creation.
	 */
	public DirectSocket(String host, int port, String localAddress, int localPort) throws IOException {
		// A null local address stays null. Otherwise it is resolved first, so an unknown local
		// name fails with UnknownHostException before any connect.
		super(host, port, (localAddress == null) ? null : InetAddress.getByName(localAddress), localPort);
	}

	// INHERITED FROM TunnelSocket
	
	public Socket getSocket() {
		// DirectSocket wraps no other socket, so callers of getSocket must handle null.
		return null;
	}

	public String getName() {
		return "DirectSocket";
	}
}
