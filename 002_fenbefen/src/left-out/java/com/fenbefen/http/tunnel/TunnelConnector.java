/*
 * Keeps the settings needed to build an SslSocket and asks Permission for a callback on itself at
 * construction, turning a returned exception into a NegotiationException. The socket is not built
 * then: connect creates it with the stored settings, disconnect drops the reference, and
 * getSession returns whatever connect last produced, or null.
 */
package com.fenbefen.http.tunnel;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.SslSocketFactory;
import com.fenbefen.net.address.ProxyConfig;

import java.io.IOException;

public class TunnelConnector implements PermissionCallback {
	
	private SslSocketFactory endpoint = null;
	private String host = null;
	private int port = 0;
	private BaseSocketFactory provider = null;
	private ProxyConfig proxy = null;
	private HandshakeConfig route = null;
	private boolean secure  = false;
	private SslSocket session = null;
	public TunnelConnector(SslSocketFactory policy, String host, int port, BaseSocketFactory provider,  ProxyConfig proxy, HandshakeConfig route, boolean secure) throws IOException {
		
		this.endpoint = policy;
		this.host = host;
		this.port = port;
		this.provider = provider;
		this.proxy = proxy;
		this.route = route;
		this.secure = secure;
		
		Exception e = Permission.callbackPermission(this, 8L, 0);
		if (e != null) {
			throw new NegotiationException("Exception during the request of permission for SslSocket. Cascaded exception: "+e.getMessage(), e);
		}
	}
	
	public SslSocket getSession() {
		return session;
	}
	
	/**
	 * The port argument is not used; the session is built with the port stored by the constructor.
	 */
	public void connect(int port) throws Exception {
		session = new SslSocket(endpoint, host, this.port, provider, proxy, route, secure );
	}
	
	public void disconnect(int port) throws Exception {
		// Only the reference is dropped; the session socket is not closed here.
		session = null;
	}
}
