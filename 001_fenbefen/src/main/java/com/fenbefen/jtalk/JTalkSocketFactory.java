package com.fenbefen.jtalk;

import com.fenbefen.httptunnel.HttpSocket;
import com.fenbefen.httptunnel.HttpSocketPermissionCallback;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.system.SystemProperties;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 * Socket factory for bidirectional HTTP Tunneling.<br>
 * It has support for both legacy and KEEP-ALIVE modes and it allows to be extended with other socket factories.
 */
public class JTalkSocketFactory extends SocketFactoryBase {
	/** No option for legacy mode */
	public static final int OPTION_NONE		= 0;
	/** If set use HTTP KEEP-ALIVE mode */
	public static final int OPTION_PLAIN	= 1;

	/** HTTP Host/Port tunnel address provider */
	private HostPortProvider tunnelAddressProvider = null;
	/** HTTP tunnel URI path */
	private String path = null;
	/** Where to find the username parameter */
	private String userAgent = null;
	/** If true it activates the debug mode */
	private boolean debug = false;
	/** If true it activates the blocking mode */
	private boolean blocking = false;
	/** If true the tunnel always runs over SSL, so a proxy on the way does not see the server name */
	private boolean hideServerName = false;
	
	/**
	 * Creates a new JTalkSocketFactory instance.<br>
	 * Configuration parameters are set to default values.
	 */
	public JTalkSocketFactory() {
		// Default tunnel URI path. It applies until setPath replaces it.
		path = "/jtalk";
	}

	/**
	 * Sets the host/port tunnel address provider
	 */
	public void setTunnelAddressProvider(HostPortProvider provider) {
		tunnelAddressProvider = provider;
	}

	/**
	 * Sets the URI address for the requests.
	 * @param	path should follow the HTTP specification of a valid URI.
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Sets the debug flag to the given <i>flag</i>.
	 * If set to true, the Socket will print debugging information of the conversation with the HTTP Server.<br>
	 * The default value is false.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Sets the blocking mode to the given <i>flag</i>.<br>
	 * The default value is false.
	 */
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * Sets the HTTP User-Agent of the tunnel requests to the given <i>userAgent</i>.
	 * The default value is null.
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Sets whether the tunnel always runs over SSL (see {@link #createSocket(String, int, boolean)}).
	 * The default value is false.
	 */
	public void setHideServerName(boolean hideServerName) {
		this.hideServerName = hideServerName;
	}

	// INHERITED FROM SocketFactoryBase
	
	public Socket createSocket(String host, int port) throws IOException {
		// The two-argument form always asks for a non-secure connection.
		return createSocket(host, port, false);
	}
	
	public Socket createSocket(String host, int port, boolean secure) throws IOException {
		secure = secure || hideServerName;
		// find if I can open a direct connection to the server
		URL url = SystemProperties.getSourceUrl();
		// A non-empty tunnel host wins over the target host. This name is only used for the origin
		// check and the error message. The socket itself still gets the original host and port
		// together with the tunnel provider.
		String hostname = (tunnelAddressProvider == null || tunnelAddressProvider.getHost() == null || "".equals(tunnelAddressProvider.getHost())) ? host : tunnelAddressProvider.getHost();
		HttpSocket socket = null;
		// The permission callback is used when the source URL is known and its host differs, or
		// when secure is requested. With no source URL and secure false, the socket is built
		// directly.
		if ((url != null && !hostname.equalsIgnoreCase(url.getHost())) || secure) {
			// try to open with callback
			socket = new HttpSocketPermissionCallback(host, port, nextFactory, tunnelAddressProvider, addressProvider, path, userAgent, secure, debug, blocking).getTunnel();
			// A null tunnel means permission was denied. It becomes a SocketException, so callers
			// never receive null.
			if (socket == null) {
				throw new SocketException("No permission to connect to host " + hostname);
			}
		} else {
			// perform a normal connection
			socket = new HttpSocket(host, port, nextFactory, tunnelAddressProvider, addressProvider, path, userAgent, secure, debug, blocking);
		}
		return socket;
	}
}
