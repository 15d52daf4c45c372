/*
 * Opens a TCP connection to a TunnelDaemon through a chain of socket factories, then asks it with
 * a small binary handshake to connect onward to a redirect host and port. The constructor does the
 * whole exchange: it writes magic, version, a two-byte port, a two-byte name length and the name,
 * then reads back magic, version and one status byte. Only STATUS_OK marks the socket connected;
 * any other outcome closes the underlying socket and throws. Afterwards the stream accessors hand
 * out the handshake's own streams, and the TCP_NODELAY, linger and timeout options go straight to
 * the underlying socket.
 */
package com.fenbefen.httptunnel;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.DirectSocketFactory;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.system.io.ByteUtils;
import com.fenbefen.system.io.StreamUtils;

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
	// MAGIC value
	public static final int MAGIC			= 0xB05E2000;
	// version number
	public static final int VERSION			= 0x00010000;
	// status value
	public static final int STATUS_FAILED	= 0;
	public static final int STATUS_OK		= 1;

	/** base TCP socket to connect with remote server */
	private Socket socket = null;
	/** remote socket input stream */
	private InputStream inputStream = null;
	/** remote socket output stream */
	private OutputStream outputStream = null;
	/** remote server address/host and port */
	private String host = null;
	private int port = 0;
	/** true is connection has been established */
	private boolean connected = false;

	public RedirectSocket(String remoteHost, int remotePort, SocketFactoryBase nextFactory, HostPortProvider redirectAddressProvider, HostPortProvider addressProvider, boolean secure) throws IOException {
		super();
		// fill in parameters
		this.host = remoteHost;
		// host and port name the TunnelDaemon itself; the redirect target comes only from
		// redirectAddressProvider.
		this.port = remotePort;
		
		// find redirectHost and redirectPort
		String redirectHost = redirectAddressProvider.getHost();
		if (redirectHost == null) {
			throw new SocketException("No redirect address parameter available");
		}
		int redirectPort = redirectAddressProvider.getPort();
		// Accepts 0 to 65535 inclusive, the range that fits the two-byte port field written below;
		// for example 70000 is refused.
		if (redirectPort < 0 | redirectPort > 0xffff) {
			throw new SocketException("No redirect port parameter available");
		}
		
		// initialize the call
		SocketFactoryBase factory = (nextFactory != null) ? nextFactory : new DirectSocketFactory(); 
		// This sets the address provider on the passed nextFactory itself, so a shared factory
		// keeps this local binding for its later calls too.
		factory.setAddressProvider(addressProvider);
		// Created outside the try block, so a failure here leaves nothing for the finally clause
		// to close.
		this.socket = factory.createSocket(remoteHost, remotePort, secure);
		try {

		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection starting:");
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - TunnelDeamon at " + host + ":" + port);
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting redirection to " + redirectHost + ":" + redirectPort + " (relative to TunnelDaemon)");

		// get the streams
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		
		// handshake for the redirect request
		byte[] redirectHostBytes = redirectHost.getBytes();
		// getBytes uses the platform default charset, so len counts encoded bytes rather than
		// characters.
		int len = redirectHostBytes.length;
		// send unique identifier
		outputStream.write(ByteUtils.longToBytes(MAGIC, 4));
		// send version
		outputStream.write(ByteUtils.longToBytes(VERSION, 4));
		// send port
		outputStream.write((redirectPort & 0xff00) >> 8);
		// The port goes high byte first: 8080 is 0x1F90, sent as 0x1F then 0x90.
		outputStream.write(redirectPort & 0xff);
		// send length
		outputStream.write((len & 0xff00) >> 8);
		// The length field is two bytes in the same order; a 9-byte name sends 0x00 then 0x09.
		outputStream.write(len & 0xff);
		// send hostname
		outputStream.write(redirectHostBytes);
		// Flushing before reading makes sure the whole request reaches the daemon; the reply is
		// awaited on the same connection.
		outputStream.flush();

		// wait for response magic
		int magic = (int)ByteUtils.bytesToLong(StreamUtils.readFixed(inputStream, 4));
		if (magic != MAGIC) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed due to protocol error");
			throw new IOException("RedirectSocket received wrong magic ('0x" + Integer.toHexString(magic) + "' instead of '" + Integer.toHexString(MAGIC) + "')");
		}
		// wait for response version
		int version = (int)ByteUtils.bytesToLong(StreamUtils.readFixed(inputStream, 4));
		if (version != VERSION) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed due wrong protocol version");
			throw new IOException("RedirectSocket received wrong version ('0x" + Integer.toHexString(version) + "' instead of '" + Integer.toHexString(VERSION) + "')");
		}
		// wait for response status
		int status = inputStream.read();

		// read returns one byte as 0 to 255, or -1 at end of stream; -1 falls through to the
		// wrong-response branch and is reported as 'ffffffff'.
		if (status == STATUS_FAILED) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed because the TunnelDaemon could not create the requested connection");
			// connection has failed
			throw new IOException("The Redirect Server was unable to connect to requested host");
		}
		// check for OK response status
		if (status != STATUS_OK) {
			Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection failed due wrong protocol response");
			throw new IOException("RedirectSocket received wrong response ('0x" + Integer.toHexString(status) + "')");
		}
		// Set as the last step of the try block so the finally clause can tell success from any
		// exception thrown above.
		connected  = true;
		} finally {
			// Closing here releases the connection on a bad magic, version or status or any I/O
			// error; a failure while closing is swallowed so the original exception propagates.
			if (!connected) {
				try {
					socket.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "TunnelDaemon Redirect Connection established to " + redirectHost + ":" + redirectPort + " (relative to TunnelDaemon)");
	}	

	// INHERITED FROM TunnelSocket

	public InetAddress getInetAddress() {
		InetAddress address = null;
		try {
			// Resolves the daemon host again on each call and returns null when it cannot be
			// resolved.
			address = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			// ignore
		}
		return address;
	}

	public int getPort() {
		return port;
	}

	public InputStream getInputStream() {
		// The same stream the handshake read from, positioned just after the status byte.
		return inputStream;
	}
	
	public OutputStream getOutputStream() {
		return outputStream;
	}

	public String toString() {
		return "RedirectSocket[hostaddr=" + host + ",hostport=" + port + ",socket=" + socket + "]";
	}
	
	public InetAddress getLocalAddress() {
		return socket.getLocalAddress();

	}
	public int getLocalPort() {
		return socket.getLocalPort();
	}

	public void setTcpNoDelay(boolean on) throws SocketException {
		socket.setTcpNoDelay(on);
	}
	
	public boolean getTcpNoDelay() throws SocketException {
		return socket.getTcpNoDelay();
	}

	public void setSoLinger(boolean on, int timeout) throws SocketException {
		socket.setSoLinger(on, timeout);
	}

	public int getSoLinger() throws SocketException {
		return socket.getSoLinger();
	}

	public synchronized void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public synchronized int getSoTimeout() throws SocketException {
		return socket.getSoTimeout();
	}

	public synchronized void close() throws IOException {
		// closing base socket
		socket.close();
	}

	/**
	 * Buffer sizes are not passed to the underlying socket: the setters do nothing and the getters
	 * report 0.
	 */
	public synchronized void setSendBufferSize(int size) throws SocketException {
		// no buffer to set
	}

	public synchronized int getSendBufferSize() throws SocketException {
		// no buffer to get
		return 0;
	}

	public synchronized void setReceiveBufferSize(int size) throws SocketException {
		// no buffer to set
	}

	public synchronized int getReceiveBufferSize() throws SocketException {
		// no buffer to get
		return 0;
	}

	public synchronized static void setSocketImplFactory(SocketImplFactory factory) throws IOException {
		// not supported		
	}

	// EXTENDED by TunnelSocket

	public Socket getSocket() {
		return socket;
	}

	public String getName() {
		return "RedirectSocket";
	}

	public boolean isConnected() {
		// Becomes true only after a successful handshake; nothing in this class sets it back to
		// false, close included.
		return connected;
	}
}
