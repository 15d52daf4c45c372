/*
 * Asks the permission layer for network I/O and, through the granted or denied callback, builds or
 * clears a DirectSocket from the stored host, port and local binding. DirectSocketFactory reads
 * getConnection right after construction and treats null as a refusal.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;

import java.io.IOException;

public class DirectSocketPermissionCallback implements PermissionCallback {
	private String host = null;
	private int port = 0;
	private String localAddress = null;
	private int localPort = 0;
	private DirectSocket connection = null;
	
	public DirectSocketPermissionCallback(String host, int port, String localAddress, int localPort) throws IOException {
		this.host = host;
		this.port = port;
		this.localAddress = localAddress;
		this.localPort = localPort;
		// A non-null result is rethrown as an IOException that carries only its message, not the
		// cause.
		Exception e = Permission.callbackPermission(this, Permission.PERMISSION_NETWORK_IO, 0);
		if (e != null) {
			throw new IOException("Exception during the request of permission for DirectSocket. Cascaded exception: " + e.getMessage());
		}
	}

	public DirectSocket getConnection() {
		return connection;
	}

	// INHERITED FROM PermissionCallback
	
	public void onGranted(int permission) throws Exception {
		connection = new DirectSocket(host, port, localAddress, localPort);
	}

	public void onDenied(int permission) throws Exception {
		connection = null;
	}
}
