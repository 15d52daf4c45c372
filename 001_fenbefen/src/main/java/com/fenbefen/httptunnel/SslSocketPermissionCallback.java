/*
 * Requests network I/O permission and, in the granted callback, builds an SslSocket from the
 * factory, target, next factory, local address provider, settings and secure flag captured by the
 * constructor; the denied callback clears it. SslSocketFactory.createJTalkSocket reads getStream
 * right after construction and treats null as a refusal.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.SslSocketFactory;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;

import java.io.IOException;

public class SslSocketPermissionCallback implements PermissionCallback {
	private SslSocketFactory factory = null;
	private String host = null;
	private int port = 0;
	private SocketFactoryBase nextFactory = null;
	private HostPortProvider addressProvider = null;
	private ConnectionSettings settings = null;
	private boolean secure = false;
	private SslSocket stream = null;
	
	public SslSocketPermissionCallback(
			SslSocketFactory factory,
			String host,
			int port,
			SocketFactoryBase nextFactory,
			HostPortProvider addressProvider,
			ConnectionSettings settings,
			boolean secure
	) throws IOException {
		this.factory = factory;
		this.host = host;
		this.port = port;
		this.nextFactory = nextFactory;
		this.addressProvider = addressProvider;
		this.settings = settings;
		this.secure = secure;
		// All fields are set before this call, since onGranted builds the socket from them.
		Exception e = Permission.callbackPermission(this, Permission.PERMISSION_NETWORK_IO, 0);
		if (e != null) {
			// Unlike the DirectSocket variant, the original exception is kept as the cause as well
			// as in the message.
			throw new WrappedIOException(
				"Exception during the request of permission for SslSocket. Cascaded exception: " + e.getMessage(),
				e
			);
		}
	}

	public SslSocket getStream() {
		return stream;
	}

	// INHERITED FROM PermissionCallback
	
	public void onGranted(int permission) throws Exception {
		stream = new SslSocket(factory, host, port, nextFactory, addressProvider, settings, secure);
	}

	public void onDenied(int permission) throws Exception {
		stream = null;
	}
}
