package com.fenbefen.httptunnel;

import com.fenbefen.jtalk.DirectSocketFactory;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.SslSocketFactory;
import com.fenbefen.jtalk.handshake.SslClientHandshake;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.protocol.ssl.cipher.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.util.Vector;

/**
 * A TunnelSocket managing SSL connections.
 */
public class SslSocket extends TunnelSocket
{
    /**
     * Shared by every SslSocket built without a factory. setAddressProvider in the constructor
     * changes it for all of them.
     */
    private static SocketFactoryBase defaultConnector
        = new DirectSocketFactory();

    /**
     * Sessions are stored and looked up under cacheKey, so a later connection with the same key
     * gets the stored ConnectionContext.
     */
    private SslSocketFactory sessionCache         //The cache for the context objects
        = null;

    private String host                           //The destination host address
        = null;

    private int port                              //The destination host port
        = 0;

    private HttpInputStream inputWrapper          //The stream object for which the InputStream must be accessed
        = null;

    private BufferingSocketOutputStream outputWrapper //The stream object for which the OutputStream must be accessed
        = null;

    private Socket socket                         //The socket object for the underlying connection of this Socket
        = null;

    private InputStream rawInput                  //The raw InputStream of the underlying connection socket
        = null;

    private OutputStream rawOutput                //The raw OutputStream of the underlying connection socket
        = null;

    private String cacheKey                       //The cache key of the SslSocketFactory for this connection
        = null;

    private ConnectionContext session             //The SSL connection context of this socket
        = null;

    private SslClientHandshake sslConnection      //The class implementing SSL connection protocol
        = null;

    private boolean connected                     //The indicator whether this Socket is connected
        = false;


    /**
     * Creates an SSLSocket object for a new connection.
     *
     * @param sessionCache - The cache containing the already existing
     * SSL session contexts
     * @param host - The address of the destination host to connect to
     * @param port - The port of the destination host
     * @param factory - The factory for creating the low level connection
     * @param addressProvider - The address provider passed to the low level factory
     * @param settings - The settings for the SSL connection
     * @param secure - The secure flag passed to the low level factory
     * @throws IOException if no connection to the destination host can be established
     */
    public SslSocket(SslSocketFactory sessionCache, String host, int port, SocketFactoryBase factory, HostPortProvider addressProvider, ConnectionSettings settings, boolean secure) throws IOException
    {
        this.sessionCache = sessionCache;
        this.host         = host;
        this.port         = port;
        if(factory == null)
        {
            factory = defaultConnector;
        }
        // Set before createSocket so the low-level connection uses this address provider. The lock
        // keeps another SslSocket sharing the factory from changing it until the socket is created.
        synchronized (factory)
        {
        factory.setAddressProvider(addressProvider);
        //The cache key combines destination, factory and address provider
        StringBuffer keyBuffer= new StringBuffer();
        // Example: host "hostA", port 443, factory hash 12345 and no address provider give
        // "hostA:443;12345;null:null". Including the factory and provider keeps sessions apart
        // when the same destination is reached another way.
        keyBuffer.append(host);
        keyBuffer.append(":");
        keyBuffer.append(port);
        keyBuffer.append(";");
        keyBuffer.append(factory.hashCode());
        keyBuffer.append(";");
        if(addressProvider == null)
        {
            keyBuffer.append("null:null");
        }
        else
        {
            keyBuffer.append(addressProvider.getHost());
            keyBuffer.append(":");
            keyBuffer.append(addressProvider.getPort());
        }
        this.cacheKey     = keyBuffer.toString();

        // Looked up before the handshake object is built, because the cached context is passed to
        // it.
        this.session      = sessionCache.getSession(cacheKey);

        this.socket       = factory.createSocket(host, port, secure);
        }
        try
        {
        this.rawInput     = socket.getInputStream();
        this.rawOutput    = socket.getOutputStream();
        // readBytes, writeBytes, available, getCertificates and close all delegate to this
        // object, so it must exist before the wrappers.
        this.sslConnection= new SslClientHandshake(this, rawInput, rawOutput, session, settings);
        }
        catch(IOException e)
        {
            // A refused handshake leaves no SslSocket to close, so the connection is closed here.
            socket.close();
            throw e;
        }
        this.connected    = true;
        // Created last, after sslConnection is set. getInputStream/getOutputStream return these
        // wrappers, never the raw streams.
        this.outputWrapper= new BufferingSocketOutputStream(this);
        this.inputWrapper = new HttpInputStream(this);
    }

    /**
     * Sets the SSL session for this connection and stores it in the
     * session cache.
     *
     * @param session - The SslSession for this connection.
     */
    public void setSession(ConnectionContext session)
    {
        this.session = session;
        // Stored under this connection's key, so the next SslSocket with the same host, port,
        // factory and address provider receives it in its constructor.
        sessionCache.putSession(cacheKey, session);
    }

    /**
     * Returns the SSL session for this connection.
     *
     * @return The SslSession for this connection.
     */
    public ConnectionContext getSession()
    {
        return session;
    }

    /**
     * Sends application data to the destination host. This method
     * behaves as if the write() method of an OutputStream was called.
     *
     * @param data - The data bytes to be sent.
     * @throws IOException if an IO error occurs.
     */
    public void writeBytes(byte[] data) throws IOException
    {
        sslConnection.writeApplicationData(data);
    }

    /**
     * Reads application data from the destination host.
     *
     * @param length - The number of bytes requested.
     * @return The data bytes read.
     * @throws IOException if an IO error occurs.
     */
    public byte[] readBytes(int length) throws IOException
    {
        return sslConnection.readApplicationData(length);
    }

    /**
     * Returns the certificate chain of the server.
     *
     * @return - A vector object containing the Certificate objects the handshake built.
     */
    public Vector getCertificates()
    {
        return sslConnection.getCertificateChain();
    }

    /**
     * Returns the number of packet data bytes available to be read
     * from the socket.
     * @see java.io.InputStream
     */
    public int available() throws IOException
    {
        return sslConnection.available();
    }

    /**
     * Returns the InputStream associated with this Socket object.
     *
     * @return The input stream from which data can be read.
     */
    public InputStream getInputStream()
    {
        return inputWrapper;
    }

    /**
     * Returns the OutputStream associated with this Socket object.
     *
     * @return The output stream to which data can be written.
     */
    public OutputStream getOutputStream()
    {
        return outputWrapper;
    }

    /**
     * Returns a string representation of this Socket object.
     *
     * @return The string representation of this Socket.
     */
    public String toString()
    {
        String objName = "SslSocket[";
        objName += "hostaddr=";
        objName += this.host;
            objName += ",";
        objName += "hostport=";
        objName += this.port;
            objName += ",";
        objName += "socket=";
        objName += this.socket;
        objName += "]";
        return objName;
    }

    /**
     * Closes the SSL connection and the socket.
     */
    public synchronized void close() throws IOException
    {
        // The SSL layer is closed first, while the socket and its raw streams are still open. The
        // socket is closed even when that fails.
        try
        {
            sslConnection.close();
        }
        finally
        {
            socket.close();
        }
    }

    /**
     * Returns the remote address of the underlying socket.
     *
     * @return The address of the host.
     */
    public InetAddress getInetAddress()
    {
        // Reports the connected low-level socket rather than resolving host, unlike Socks4Socket.
        return socket.getInetAddress();
    }

    /**
     * Returns the remote port of the underlying socket.
     *
     * @return The host port number.
     */
    public int getPort()
    {
        return socket.getPort();
    }

    /**
     * Returns the local address of the underlying socket.
     *
     * @return The address of the local host.
     */
    public InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

    /**
     * Returns the local port of the underlying socket.
     *
     * @return The local port number.
     */
    public int getLocalPort()
    {
        return socket.getLocalPort();
    }

    /**
     * Sets the SO_RCVBUF option. This method does nothing.
     *
     * @param size - The number of bytes in the buffer.
     */
    public synchronized void setReceiveBufferSize(int size) throws SocketException {}

    /**
     * Returns the SO_RCVBUF option. Always returns 0.
     *
     * @return The number of bytes in the buffer.
     */
    public synchronized int getReceiveBufferSize() throws SocketException
      {
        return 0;
     }

    /**
     * Sets the SO_SNDBUF option. This method does nothing.
     *
     * @param size - The number of bytes in the buffer.
     */
    public synchronized void setSendBufferSize(int size) throws SocketException {}

    /**
     * Returns the SO_SNDBUF option. Always returns 0.
     *
     * @return The number of bytes in the buffer.
     */
    public synchronized int getSendBufferSize() throws SocketException
    {
        return 0;
    }

    /**
     * Activate or disable the TCP_NODELAY option of the underlying socket.
     */
    public void setTcpNoDelay(boolean val) throws SocketException
    {
        socket.setTcpNoDelay(val);
    }

    /**
     * Returns the state of the TCP_NODELAY option of the underlying socket.
     */
    public boolean getTcpNoDelay() throws SocketException
    {
        return socket.getTcpNoDelay();
    }

    /**
     * Sets the SO_LINGER option of the underlying socket.
     */
    public void setSoLinger(boolean val, int timeout) throws SocketException
    {
        socket.setSoLinger(val, timeout);
    }

    /**
     * Returns the SO_LINGER timeout in seconds of the underlying socket.
     */
    public int getSoLinger() throws SocketException
    {
        return socket.getSoLinger();
    }

    /**
     * Sets the timeout value of the underlying socket.
     */
    public synchronized void setSoTimeout(int timeout) throws SocketException
    {
        socket.setSoTimeout(timeout);
    }

    /**
     * Returns the timeout value of the underlying socket.
     *
     * @return The timeout in milliseconds.
     */
    public synchronized int getSoTimeout() throws SocketException
    {
        return socket.getSoTimeout();
   }

    /**
     * Set the SocketImpl creation factory for the application.
     * This method does nothing.
     *
     * @param fac The factory to be set
     */
    public synchronized static void setSocketImplFactory(SocketImplFactory fac) throws IOException {}

    /**
     * Returns the underlying Socket object.
     *
     * @return The Socket object obtained by this object
     */
    public Socket getSocket()
    {
        return socket;
    }

    /**
     * Returns a short name for this Socket type.
     */
    public String getName()
    {
        return "SslSocket";
    }

    /**
     * Specifies whether this socket is connected. Since a socket not
     * connected cannot be created this always returns true.
     */
    public boolean isConnected()
    {
        // Set at the end of a successful constructor; close does not clear it.
        return connected;
    }
}
