/*
 * Provides a Socket whose streams are two circular buffers that an HttpTunnel carries over HTTP
 * requests to a tunnel daemon at the given host and port. The constructor tries a fixed chain of
 * setups, each built with a fresh connection and HttpTunnel, and stops at the first one whose
 * negotiation succeeds. Without browserRequest the chain is POST and then GET over a socket
 * connection, each first direct and then, when an HTTP proxy host is configured, through that
 * proxy; POST and GET over a browser connection always come last. All attempts share the same
 * buffers and HTTP state objects, and requestState is reset before each one.
 */
package com.fenbefen.http.tunnel;

import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.HttpProxySocketFactory;
import com.fenbefen.http.HttpConnection;
import com.fenbefen.http.HttpConnectionFactory;
import com.fenbefen.http.HttpRequest;
import com.fenbefen.http.HttpResponse;
import com.fenbefen.net.address.HostPort;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.system.buffer.CircularBuffer;
import com.fenbefen.client.core.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This socket uses the Http connection implementation.
 */
public class HttpSocket extends TunnelSocket implements Tunnel {
    
	/**
	 * Message text that marks a negotiation failure as an SSL certificate problem; tryConnect
	 * rethrows such failures instead of moving on to the next setup.
	 */
	public static final String SSL_CERT_PROBLEM_ID = "SSL_Certificate_Problem_Identifier";
	private String host = null;
	private int port = 0;
	
	private CircularBuffer readBuffer = null;
	private CircularBuffer writeBuffer = null;
	private BufferInputStream inputStream = null;
	private BufferOutputStream outputStream = null;
	private HttpConnection connection = null;
	/**
	 * Shared by every attempt, so settings made once in the constructor, such as the minor
	 * version, carry over to each tunnel.
	 */
	private HttpRequest responseBuffer = null;
	private HttpResponse requestState = null;
	/**
	 * Replaced on every attempt; after construction it is the tunnel that negotiated successfully,
	 * and close, linger and persistence calls all go to it.
	 */
	private HttpTunnel httpTunnel = null;
	/**
	 * Set only when the factory chain contains an HttpProxySocketFactory; its tunnelled flag then
	 * decides whether an attempt goes through the proxy.
	 */
	private HttpProxySocketFactory proxyProvider = null;
	private boolean connected = false;
	/*
	 * Connection fallback
	 */
	public HttpSocket(String endHost, int endPort, BaseSocketFactory factory, ProxyConfig httpServer, ProxyConfig socksServer, 
			String postUrl, String getUrl, final boolean ssl, final boolean convertAccents, final boolean browserRequest) throws IOException {
		
		host = endHost;
		port = endPort;
		// read & write buffers
		responseBuffer = new HttpRequest();
		requestState = new HttpResponse();
		// Both buffers have the same sizes; the tunnel fills readBuffer from responses and drains
		// writeBuffer into requests.
		readBuffer = new CircularBuffer(4096-16, 16);
		writeBuffer = new CircularBuffer(4096-16, 16);
		// i/o streams
		inputStream = new BufferInputStream(readBuffer, this);
		outputStream = new BufferOutputStream(writeBuffer);
		
		if (Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE)) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Tunnel Connection starting:");		
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - TunnelDeamon at "+endHost+":"+endPort);
			if (httpServer != null && httpServer.getHost() != null && !"".equals(httpServer.getHost())) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - HTTP Proxy at "+httpServer.getHost()+":"+httpServer.getPort());
			}
		}
		
		// find an HTTP proxy factory in the delegate chain
        BaseSocketFactory cur = factory;
        // Walks the delegate chain from the given factory and stops at the first
        // HttpProxySocketFactory; if none is found, cur ends up null.
        for (; cur != null; cur = cur.getDelegate())
        	if (cur instanceof HttpProxySocketFactory)
                break;
        
        if (cur != null && cur instanceof HttpProxySocketFactory)
        	proxyProvider = (HttpProxySocketFactory)cur;
		
		// Set once before any attempt, so every request in every attempt uses this minor version.
		responseBuffer.setHttpMinorVersion(0);
		
		// With browserRequest set, every socket-connection attempt is skipped and only the two
		// browser-connection attempts remain.
		if (!browserRequest) {
    		// POST no proxy
			if (proxyProvider != null)
    			proxyProvider.setTunnelled(false);
			requestState.reset();
    		// The direct attempt passes no proxy, and any proxy factory has already been switched
    		// to untunnelled.
    		connection = HttpConnectionFactory.createSocketConnection(new HostPort(endHost, endPort), null, factory, socksServer, ssl);
    		httpTunnel = new HttpTunnel(connection, responseBuffer, requestState, writeBuffer, readBuffer, postUrl, 0);
    		if (tryConnect(getUrl, "HTTP POST and Seagull network layer (no HTTP proxy)"))
    			return;
    		
    		// POST proxy
    		if (httpServer != null && httpServer.getHost() != null) {
    			// With a proxy factory in the chain the proxy is reached through that factory, so
    			// the connection itself gets no proxy; without one, httpServer is handed to the
    			// connection directly.
    			if (proxyProvider != null) {
    				proxyProvider.setTunnelled(true);
    				connection = HttpConnectionFactory.createSocketConnection(new HostPort(endHost, endPort), null, factory, socksServer, ssl);
    			} else 
    				connection = HttpConnectionFactory.createSocketConnection(new HostPort(endHost, endPort), httpServer, factory, socksServer, ssl);
    			
    			// Clears state left over by the failed attempt before the new tunnel reuses it.
    			requestState.reset();
        		httpTunnel = new HttpTunnel(connection, responseBuffer, requestState, writeBuffer, readBuffer, postUrl, 0);
        		if (tryConnect(getUrl, "HTTP POST and Seagull network layer (with HTTP proxy)"))
        			return;
    		}
    		
    		// GET no proxy
    		if (proxyProvider != null)
    			proxyProvider.setTunnelled(false);
    		requestState.reset();
    		connection = HttpConnectionFactory.createSocketConnection(new HostPort(endHost, endPort), null, factory, socksServer, ssl);
    		// The final argument 1 selects the GET mode, where the POST attempts pass 0.
    		httpTunnel = new HttpTunnel(connection, responseBuffer, requestState, writeBuffer, readBuffer, postUrl, 1);
    		if (tryConnect(getUrl, "HTTP GET and Seagull network layer (no HTTP proxy)"))
    			return;
    		
    		// GET proxy
    		if (httpServer != null && httpServer.getHost() != null) {
    			if (proxyProvider != null) {
    				proxyProvider.setTunnelled(true);
    				connection = HttpConnectionFactory.createSocketConnection(new HostPort(endHost, endPort), null, factory, socksServer, ssl);
    			} else 
    				connection = HttpConnectionFactory.createSocketConnection(new HostPort(endHost, endPort), httpServer, factory, socksServer, ssl);
    			
    			requestState.reset();
    			httpTunnel = new HttpTunnel(connection, responseBuffer, requestState, writeBuffer, readBuffer, postUrl, 1);
    			if (tryConnect(getUrl, "HTTP GET and Seagull network layer (with HTTP proxy)"))
        			return;
    		}
    	}
		
		// browser fallback
		// 	POST browser
		connection = HttpConnectionFactory.createBrowserConnection(new HostPort(endHost, endPort), ssl, convertAccents);
		// Browser attempts leave the proxy factory's tunnelled flag as the earlier attempts left
		// it.
		requestState.reset();
		httpTunnel = new HttpTunnel(connection, responseBuffer, requestState, writeBuffer, readBuffer, postUrl, 0);
		if (tryConnect(getUrl, "HTTP POST and Browser network layer"))
			return;
		
		//  GET browser
		connection = HttpConnectionFactory.createBrowserConnection(new HostPort(endHost, endPort), ssl, convertAccents);
		requestState.reset();
		httpTunnel = new HttpTunnel(connection, responseBuffer, requestState, writeBuffer, readBuffer, postUrl, 1);
		if (tryConnect(getUrl, "HTTP GET and Browser network layer"))
			return;
		
		// Reached only when every attempt returned false; an SSL certificate problem raised in
		// tryConnect escapes earlier as a NegotiationException.
		throw new IOException("HttpSocket cannot make a connection");
	}
	
	/**
	 * Negotiates the current httpTunnel and returns true after starting it, or false when
	 * negotiation fails in a way that lets the next setup be tried.
	 */
	private boolean tryConnect(String tagetUrl, String network) throws NegotiationException {
		httpTunnel.setUserAgent(tagetUrl);
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Tunnel Connection attempt to connect to TunnelDaemon using "+network);
		boolean failed = false;
		try {
			httpTunnel.negotiate();
		} catch (AuthRequiredException e) {
			// The certificate marker is checked on the exception itself here, and on its cascaded
			// exception in the next handler.
			if (SSL_CERT_PROBLEM_ID.equals(e.getMessage())) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Tunnel Connection failed, because there is a problem with the presented SSL certificate");
				throw e;
			}else { 
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Tunnel Connection failed, because HTTP returns an authentication request");
				failed = true;
			}
		} catch (NegotiationException e) {
			// The cascaded exception may be null, which counts as an ordinary failure.
			Exception t = e.getCascadedException();
			if (t != null && SSL_CERT_PROBLEM_ID.equals(t.getMessage())) {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Tunnel Connection was unable to make a connection, because there is a problem with the presented SSL certificate");
				throw e;
			} else {
				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Tunnel Connection was unable to make a connection: "+e.getMessage());
				failed = true;
			}
		}
		
		// Failed tunnels are neither started nor closed here; the caller simply overwrites
		// httpTunnel with the next attempt.
		if (failed)
			return false;
		
		// The tunnel is started only after negotiation succeeded, so data moves between the
		// buffers only for the chosen setup.
		httpTunnel.start();
		
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER, "Tunnel Connection with TunnelDaemon established using "+network);
		
		// Set only here, so a socket returned by the constructor always reports connected; close
		// does not clear it.
		connected = true;
		
		return true;
		
	}
	
	/**
	 * Sets the pending flag of the HTTP tunnel.
	 *
	 * @param	persistent	the flag handed to the tunnel
	 */
	public void setPersistent(boolean persistent) {
		// Needs a constructed socket, because httpTunnel is null until an attempt has been made.
		httpTunnel.setPending(persistent);
	}
	
	/**
	 * Returns the certificates reported by the underlying connection.
	 *
	 * @return	the certificate chain of the connection
	 */
	public Vector<CertificateInfo> getCertificates() {
		// The chain comes from the connection of the setup that succeeded.
		return connection.getCertificateChain();
	}
	
	/*
	 * @overwritten
	 */
	public InetAddress getInetAddress() {
		try {
			// Resolves the daemon host name on every call and returns null when it cannot be
			// resolved.
			return InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			return null;
		}
	}
	
	/*
	 * @overwritten
	 */
	public int getPort() {
		return port;
	}
	
	/*
	 * @overwritten
	 */
	public InputStream getInputStream() {
		return inputStream;
	}
	
	/*
	 * @overwritten
	 */
	public OutputStream getOutputStream() {
		return outputStream;
	}
	
	/*
	 * @overwritten
	 */
	synchronized public void close() throws IOException {
		// Closing goes to the tunnel only; the buffer streams are not closed here.
		httpTunnel.close2();
	}
	
	/*
	 * @overwritten 
	 */
	synchronized public static void setSocketImplFactory(SocketImplFactory arg0) throws IOException {
	}
	
	/*
	 * @overwritten
	 */
	public void setSoLinger(boolean on, int linger) throws SocketException {
		// Linger is handed to the tunnel and is not set on any base socket.
		httpTunnel.setLinger(on, linger);
	}
	
	/*
	 * @overwritten
	 */
	public int getSoLinger() throws SocketException {
		return httpTunnel.getLinger();
	}
	
	/*
	 * @overwritten
	 */
	synchronized public void setSendBufferSize(int size) throws SocketException {
	}

	/*
	 * @overwritten
	 */
	synchronized public int getSendBufferSize() throws SocketException {
		// No buffer size is applied, so the getters return 0 and the matching setters ignore their
		// argument.
		return 0;
	}
	
	/*
	 * @overwritten
	 */
	synchronized public void setReceiveBufferSize(int size) throws SocketException {
	}

	/*
	 * @overwritten
	 */
	synchronized public int getReceiveBufferSize() throws SocketException {
		return 0;
	}
	
	/*
	 * @overwritten
	 */
	synchronized public void setSoTimeout(int timeout) throws SocketException {
		// The timeout only bounds reads from the buffer input stream.
		inputStream.setTimeout(timeout);
	}
	
	/*
	 * @overwritten
	 */
	synchronized public int getSoTimeout() throws SocketException {
		return inputStream.getTimeout();
	}
	
	/*
	 * @overwritten
	 */
	public String toString() {
		// Includes the connection's base socket, so the text changes with the setup that
		// succeeded.
		return "HttpSocket[hostaddr="+host+",hostport="+port+",socket="+connection.getBaseSocket()+"]";
	}
	
	/*
	 * @overwritten
	 */
	public void setTcpNoDelay(boolean on) throws SocketException {
	}
	
	/*
	 * @overwritten
	 */
	public boolean getTcpNoDelay() throws SocketException {
		// Reports true whatever setTcpNoDelay was given, since that setter ignores its argument.
		return true;
	}

	/*
	 * @overwritten
	 */
	public InetAddress getLocalAddress() {
		// Local address and port come from the base socket of the current connection.
		return connection.getBaseSocket().getLocalAddress();
	}
	
	/*
	 * @overwritten
	 */
	public int getLocalPort() {
		return connection.getBaseSocket().getLocalPort();
	}

	/*
	 * @overwritten
	 */
	public Socket getUnderlyingSocket() {
		return connection.getBaseSocket();
	}
	
	/*
	 * @overwritten
	 */
	public String getTypeName() {
		return "HttpSocket";
	}

	/*
	 * @overwritten
	 */
	public boolean isConnected() {
		return connected;
	}	
}
