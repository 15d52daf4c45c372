package com.fenbefen.http.tunnel;

import com.fenbefen.security.cert.CertificateInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * Socket subclass whose instances carry their own connection. Subclasses override streams,
 * addresses and options to point at it.
 */
public abstract class TunnelSocket extends Socket {

	protected TunnelSocket() {
		// Creates an unconnected Socket.
		super();
	}
	
	public TunnelSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		super(host, port, localAddress, localPort);
	}
	
	/**
	 * Null by default. Subclasses that hold certificate information override this.
	 */
	public Vector<CertificateInfo> getCertificates() {
		return null;
	}

	/**
	 * Returns the base Socket, that is used by the Connection
	 * 
	 * @return	the underlying base connection's Socket
	 */
	public abstract Socket getUnderlyingSocket();	
	
	/**
	 * Returns the type of Network used to connect to the Talk server.
	 * 
	 * @return	type of Network
	 */
	public abstract String getTypeName();
}
