package com.fenbefen.http.connection.internal;

import com.fenbefen.jtalk.HttpProxySocketFactory;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.http.connection.HttpException;
import com.fenbefen.http.connection.HttpRequest;
import com.fenbefen.httptunnel.TunnelSocket;
import com.fenbefen.system.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * <code>HttpConnection</code> represents an HTTP
 * connection with a server.
 *
 */
public class HttpConnection {
    /** The target server to connect with */
    private com.fenbefen.jtalk.net.HostPortProvider targetAddressPort = null;

    /** The proxy to go through, it can be null */
    private com.fenbefen.jtalk.net.HostPortProvider proxyAddressPort = null;

    /** the socket factory used to open the connection */
    private SocketFactoryBase socketFactory = null;

    /** indicates that the connection must be secured */
    private boolean secure = false;

    /**
     * The certificate chain a TunnelSocket reported when a connection was opened; null for other
     * sockets.
     */
    private Vector certificateChain = null;

    /** True if the connection is open */
    private boolean connected = false;

    /**
     * Set once certificateChain is filled, so a later reopen keeps the first chain instead of
     * replacing them.
     */
    private boolean hasCertificateChain = false;

    /** The socket to read and write to connect to the server */
    private Socket socket = null;

    /** The inputstream used to read data from server */
    private InputStream inputStream = null;

    /** The outputstream used to send the HTTP request */
    private OutputStream outputStream = null;

    /**
     * Creates a new <code>HttpConnection</code> instance.
     *
     * @param targetAddressPort a <code>HostPortProvider</code> representing
     * the server to talk with
     * @param proxyAddressPort a <code>HostPortProvider</code> representing
     * the proxy, can be null
     */
    public HttpConnection(com.fenbefen.jtalk.net.HostPortProvider targetAddressPort,
                          com.fenbefen.jtalk.net.HostPortProvider proxyAddressPort,
                          SocketFactoryBase socketFactory,
                          boolean secure) throws IOException {

        // The target is required; the proxy may be null.
        if (targetAddressPort == null)
            throw new IOException("Invalid argument, 'targetAddressPortProvider' cannot be null");

        this.targetAddressPort = targetAddressPort;
        this.proxyAddressPort = proxyAddressPort;
        this.socketFactory = socketFactory;
        this.secure = secure;

        //Let this socket closed, it will be open when needed.
        connected = false;
    }

    /**
     * Sends a HTTP request to the server, after open the connection if
     * needed.
     * @param httpRequest the HTTP request to send
     * @exception IOException if an error occurs
     */
    public void sendRequest(HttpRequest httpRequest) throws IOException {
        // Opens lazily, so after close() the next request opens a fresh socket. The flush pushes
        // the whole request out before the caller reads the response.
        if (!connected) open();
        byte[] content = httpRequest.toBytes(targetAddressPort, proxyAddressPort);
        outputStream.write(content);
        outputStream.flush();
    }

    /**
     * Reads a line from the connection
     * @return a <code>String</code> containing the line
     */
    public String readResponseLine() throws IOException {
        // Refuses to read from streams left over from a closed connection.
        if (!connected)
            throw new HttpException("Cannot read responseline from HTTP server: no connection");
        return StreamUtils.readLine(inputStream, true);
    }

    /**
     * Returns the inputstream used to read data from server
     * @return <code>InputStream</code> value
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Closes the connection.
     */
    public void close() {
        // Closing an unopened or already closed connection does nothing.
        if (!connected) return;

        try {
            // Flushed first so buffered request bytes go out before the streams and socket close.
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            socket.close();
            connected = false;
        } catch (IOException ioe) {
            return;
        } finally {
            connected = false;
            try { inputStream.close(); } catch (IOException e) { }
            try { socket.close(); } catch (IOException e) { }
        }
    }

    /**
     * Open the connection with the server.
     */
    private void open() throws IOException {
        // open() is only reached while disconnected; a second open is an error.
        if (connected)
            throw new IOException("Connection already open");

        // Look for an HTTP proxy factory in the factory chain
        SocketFactoryBase factory = socketFactory;
        SocketFactoryBase proxyFactory = null;
        // Walks the factory chain with getNextFactory; proxyFactory stays null unless an
        // HttpProxySocketFactory is found.
        while ((factory != null)
               &&
               (!(factory instanceof HttpProxySocketFactory))) {
            factory = factory.getNextFactory();
        }
        if ((factory != null) && (factory instanceof HttpProxySocketFactory)) {
            proxyFactory = factory;
        }

        // The socket goes to the proxy address only when the chain has no HttpProxySocketFactory
        // and a proxy host is set. Every other case connects to the target host and port.
        if (proxyFactory == null && proxyAddressPort != null && proxyAddressPort.getHost() != null) {
            socket = socketFactory.createSocket(proxyAddressPort.getHost(), proxyAddressPort.getPort(), secure);
        } else {
            socket = socketFactory.createSocket(targetAddressPort.getHost(), targetAddressPort.getPort(), secure);
        }
        inputStream =  socket.getInputStream();
        outputStream = socket.getOutputStream();
        // Extra headers are captured only on the first open that yields them.
        if (!hasCertificateChain) {
            certificateChain = (socket instanceof TunnelSocket)?((TunnelSocket) socket).getCertificates():null;
            if (certificateChain != null) hasCertificateChain = true;
        }
        // Set last, so a failure above leaves the connection closed and the next sendRequest tries
        // open() again.
        connected = true;

    }

    public Vector getCertificateChain() {
        return certificateChain;
    }
}
