/*
 * Opens a socket to a tunnel daemon through a socket factory and asks it, with a small binary
 * handshake, to relay to another host and port. The request is the 4-byte MAGIC, the 4-byte
 * PROTOCOL_VERSION, a 2-byte port, a 2-byte host length and the host bytes. The reply must repeat
 * MAGIC and the version and then give one result byte. Any failure throws, and the socket is
 * closed first. After success the socket's own streams are handed out unchanged, and most socket
 * options go straight to that socket; the buffer size setters are ignored and the getters return
 * 0.
 */
package com.fenbefen.http.tunnel;

import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.Socks5SocketFactory;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.system.util.ByteUtil;
import com.fenbefen.system.util.LineReader;
import com.fenbefen.client.core.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.logging.Level;

public class RedirectSocket extends TunnelSocket {	
	/**
	 * The redirect response indicating success
	 */
	public static final int RESPONSE_SUCCESS = 0x1;
	/**
	 * the redirect response indicating failure
	 */
	public static final int RESPONSE_FAILURE = 0x0;
	/**
	 * magic bytes identifying a Redirect request
	 */
	public static final int MAGIC = 0xB05E2000;
	/**
	 * protocol version for the Redirect request
	 */
	public static final int PROTOCOL_VERSION = 0x10000;
	
	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String host = null;
	private int port = 0;
	private boolean connected = false;
	/**
	 * The redirect target in redirectServer is resolved by the daemon, not locally; endHost and
	 * endPort name the daemon itself.
	 */
	public RedirectSocket(String endHost, int endPort, BaseSocketFactory factory, ProxyConfig redirectServer,
			ProxyConfig socksServer, boolean ssl) throws IOException {
		
		host = endHost;
		port = endPort;
		
		String redirectHost = redirectServer.getHost();
		if (redirectHost == null)
			throw new SocketException("No redirect address parameter available");

		int redirectPort = redirectServer.getPort();
		// Rejects ports outside 0 to 65535 so that the port fits into the two bytes sent below.
		if ((redirectPort < 0) | (redirectPort > 65535))
			throw new SocketException("No redirect port parameter available");


		// The SOCKS settings are applied to the factory that is used, which is the caller's
		// factory when one is given.
		BaseSocketFactory f = factory != null ? factory : new Socks5SocketFactory();
		f.setProxyConfig(socksServer);
		socket = f.createSocket(endHost, endPort, ssl);		
		// Everything up to the success flag runs inside this try, so any exception during the
		// handshake leaves connected false and the socket is closed in finally.
		try {
		
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection starting:");		
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - TunnelDeamon at "+endHost+":"+endPort);
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting redirection to "+redirectHost+":"+redirectPort+" (relative to TunnelDaemon)");
		
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		
		// Converts the host with the platform's default charset, and the length field counts these
		// bytes, not characters.
		byte[] redirectHostBytes = redirectHost.getBytes();
		int redirectHostBytesLength = redirectHostBytes.length;
		
		// request redirection
		outputStream.write(ByteUtil.toBytes(MAGIC, 4));		
		outputStream.write(ByteUtil.toBytes(PROTOCOL_VERSION, 4));
		// The port goes out high byte first; for example 8080 is 0x1F90 and is sent as 0x1F then
		// 0x90.
		outputStream.write((redirectPort & 0xFF00) >> 8);
		outputStream.write(redirectPort & 0xFF);
		outputStream.write((redirectHostBytesLength & 0xFF00) >> 8);
		outputStream.write(redirectHostBytesLength & 0xFF);
		outputStream.write(redirectHostBytes);		
		outputStream.flush();		
		
		// read answer
		int magicType = (int)ByteUtil.toLong(LineReader.readFully(inputStream, 4));
		if (magicType != MAGIC) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed due to protocol error");
			throw new IOException("RedirectSocket received wrong magic ('0x"+Integer.toHexString(magicType)+"' instead of '"+Integer.toHexString(MAGIC)+"')");
		}
			
		int version = (int)ByteUtil.toLong(LineReader.readFully(inputStream, 4));
		if (version != PROTOCOL_VERSION) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed due wrong protocol version");
			throw new IOException("RedirectSocket received wrong version ('0x"+Integer.toHexString(version)+"' instead of '"+Integer.toHexString(PROTOCOL_VERSION)+"')");
		}
		
		// read returns -1 at end of stream, which is neither result value and ends up in the
		// wrong-response branch as 0xffffffff.
		int redirectResult = inputStream.read();
		if (redirectResult == RESPONSE_FAILURE) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed because the TunnelDaemon could not create the requested connection");
			throw new IOException("The Redirect Server was unable to connect to requested host");
		}
		else if (redirectResult != RESPONSE_SUCCESS) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed due wrong protocol response");
			throw new IOException("RedirectSocket received wrong response ('0x"+Integer.toHexString(redirectResult)+"')");
		}			
		
		// Set as the last step of the try block, so the finally block closes the socket on every
		// path that threw.
		connected = true;
		} finally {
			if (!connected) {
				try {
					socket.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		
		// Logged only after success, because every failure path has already thrown.
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection established to "+redirectHost+":"+redirectPort+" (relative to TunnelDaemon)");
	}

	/*
	 * @overwritten
	 */
	public InetAddress getInetAddress() {
		try {
			// Resolves the daemon host name on each call and returns null when it cannot be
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
	public String toString() {
		return "RedirectSocket[hostaddr="+host+",hostport="+port+",socket="+socket+"]";
	}

	/*
	 * @overwritten
	 */
	public InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	/*
	 * @overwritten
	 */
	public int getLocalPort() {
		return socket.getLocalPort();
	}

	/*
	 * @overwritten
	 */
	synchronized public void setSendBufferSize(int size) throws SocketException {}

	/*
	 * @overwritten
	 */
	synchronized public int getSendBufferSize() throws SocketException {
		return 0;
	}

	/*
	 * @overwritten
	 */
	synchronized public void setReceiveBufferSize(int size) throws SocketException {}

	/*
	 * @overwritten
	 */
	synchronized public int getReceiveBufferSize() throws SocketException {
		return 0;
	}

	/*
	 * @overwritten
	 */
	public void setTcpNoDelay(boolean on) throws SocketException {
		socket.setTcpNoDelay(on);
	}

	/*
	 * @overwritten
	 */
	public boolean getTcpNoDelay() throws SocketException {
		return socket.getTcpNoDelay();
	}

	/*
	 * @overwritten
	 */
	public void setSoLinger(boolean on, int timeout) throws SocketException {
		socket.setSoLinger(on, timeout);		
	}

	/*
	 * @overwritten
	 */
	public int getSoLinger() throws SocketException {
		return socket.getSoLinger();
	}

	/*
	 * @overwritten
	 */
	synchronized public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	/*
	 * @overwritten
	 */
	synchronized public int getSoTimeout() throws SocketException {
		return socket.getSoTimeout();
	}

	/*
	 * @overwritten
	 */
	synchronized public void close() throws IOException {
		// Closing the underlying socket also ends the streams returned by getInputStream and
		// getOutputStream.
		socket.close();
	}
	
	/*
	 * @overwritten
	 */
	synchronized public static void setSocketImplFactory(SocketImplFactory factory)	throws IOException {
		// nothing to do here
	}

	/*
	 * @overwritten
	 */
	public Socket getUnderlyingSocket() {
		return socket;
	}
	
	/*
	 * @overwritten
	 */
	public String getTypeName() {
		return "RedirectSocket";
	}

	/*
	 * @overwritten
	 */
	public boolean isConnected() {
		return connected;
	}	
}
