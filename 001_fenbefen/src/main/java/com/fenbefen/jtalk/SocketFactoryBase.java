package com.fenbefen.jtalk;

import com.fenbefen.jtalk.net.HostPortProvider;

import java.io.IOException;
import java.net.Socket;

/**
 * This is an abstract generic class for socket factories.
 * Extend this class to create your custom socket factory.
 */
public abstract class SocketFactoryBase {
	/** Host/Port address provider */
	protected HostPortProvider addressProvider = null;
	/** This is the next Socket Factory in the list */
	protected SocketFactoryBase nextFactory = null;

	/**
	 * Sets the current Host/Port address provider
	 * @param provider is the actual Host/Port address provider
	 */
	public void setAddressProvider(HostPortProvider provider) {
		// Subclasses pass this provider on when they build their socket. DirectSocketFactory reads
		// the local bind host and port from it, and null leaves both unset.
		addressProvider = provider;
	}

	/**
	 * Sets the next factory in the list
	 * @param factory is the next factory
	 */
	public void setNextFactory(SocketFactoryBase factory) {
		// Factories form a singly linked chain: a wrapping factory opens its underlying connection
		// through nextFactory. Null ends the chain, and RedirectSocket then falls back to a plain
		// DirectSocketFactory.
		nextFactory = factory;
	}

	/**
	 * Gets the next factory in the list
	 */
	public SocketFactoryBase getNextFactory() {
		return nextFactory;
	}

	/**
	 * Returns a new socket as a function of the given host and port.
	 * @param	host is the remote host the Socket must be connected to.
	 * @param	port is the remote port the Socket must be connected to.
	 * @return	A Socket connected to the given host name and port. The final socket depends on the particular factory implementation, manipulating such socket.
	 * @exception	IOException if there is a more specific error on the Socket creation (like a wrong host parameter).
	 */
	public abstract Socket createSocket(String host, int port) throws IOException;
	
	/**
	 * Returns a new socket as a function of the given host and port.
	 * @param	host is the remote host the Socket must be connected to.
	 * @param	port is the remote port the Socket must be connected to.
	 * @param	secure is a flag to guarantee that a specific secure Socket will be returned
	 * @return	A Socket connected to the given host name and port. The final socket depends on the particular factory implementation, manipulating such socket.
	 * @exception	IOException if there is a more specific error on the Socket creation (like a wrong host parameter).
	 */
	public abstract Socket createSocket(String host, int port, boolean secure) throws IOException;
}
