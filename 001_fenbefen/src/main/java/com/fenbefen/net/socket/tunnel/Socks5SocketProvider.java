/*
 * Requests the network permission with itself as the callback and opens the Socks5Socket only in
 * onGranted. getSocks5Socket therefore returns null until a grant has arrived, and again after a
 * denial.
 */
package com.fenbefen.net.socket.tunnel;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;

import java.io.IOException;

/**
 * Provides a Socks5Socket, which is created once the socket permission has been granted.
 */
public class Socks5SocketProvider implements PermissionCallback {
	private String host = null;
	private int port = 0;
	private String socksHost = null;
	private int socksPort = 0;
	private Socks5Socket socks5Socket = null;

	public Socks5SocketProvider(String host, int port, String socksHost, int socksPort) throws IOException {
		this.host = host;
		this.port = port;
		this.socksHost = socksHost;
		this.socksPort = socksPort;
		// The fields are set before this call because onGranted reads them to open the socket. A
		// returned exception is rethrown as an IOException that carries its message.
		Exception e = Permission.callbackPermission(this, Permission.PERMISSION_NETWORK_IO, 0);
		if (e != null) {
			throw new IOException("Exception during the request of permission for Socks5Socket. Cascaded exception: " + e.getMessage());
		}
	}

	public Socks5Socket getSocks5Socket() {
		return socks5Socket;
	}

	public void onGranted(int permission) throws Exception {
		socks5Socket = new Socks5Socket(host, port, socksHost, socksPort);
	}

	public void onDenied(int permission) throws Exception {
		socks5Socket = null;
	}
}
