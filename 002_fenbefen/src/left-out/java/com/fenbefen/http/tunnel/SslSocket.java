package com.fenbefen.http.tunnel;

import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.http.tunnel.ConnectionProvider;
import com.fenbefen.socket.Socks5SocketFactory;
import com.fenbefen.socket.SslSocketFactory;
import com.fenbefen.jtalk.ssl.handshake.SslClientHandshake;
import com.fenbefen.tls.handshake.lists.SecurityParameters;
import com.fenbefen.security.cert.CertificateInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.util.Vector;

/**
 * Socket performing an SSL handshake over a connection opened by a connection provider
 */
public class SslSocket
    extends TunnelSocket
{
    //--------------------------------------------------------------------------------------------------------------
    //--- Private Constants ---------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------
    private static ConnectionProvider DEFAULT_FACTORY = new  Socks5SocketFactory();

    //--------------------------------------------------------------------------------------------------------------
    //--- Private Members -----------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------
    private SslSocketFactory sessionCache = null;
    private String proxiedHost = null;
    private int proxiedPort = 0;
    private SslInputStream sslInput = null;
    private SslOutputStream sslOutput = null;
    private Socket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private String sessionKey = null;
    private SecurityParameters session = null;
    private SslClientHandshake sslConnection = null;
    private boolean connected = false;

    //--------------------------------------------------------------------------------------------------------------
    //--- Constructors --------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------

    /**
     * 
     * Performs the SSL handshake.
     * @param sessionCache the cache holding the SSL sessions per session key
     * @param hostaddr the host to which we are to connect
     * @param hostport the port to which we are to connect
     * @param jtalkFactory the socket factory used to open the underlying connection, or null for the default factory
     * @param factoryProxyConfig the proxy config for the socket factory
     * @param sslHandshakeConfig the configuration of the SSL handshake
     * @param useSsl indicates if SSL should be used for the underlying connection
     * @throws IOException
     */
    public SslSocket(SslSocketFactory sessionCache, String hostaddr, int hostport, ConnectionProvider jtalkFactory, ProxyConfig factoryProxyConfig, HandshakeConfig sslHandshakeConfig, boolean useSsl) throws IOException {
        this.sessionCache = sessionCache;
        
        proxiedHost = hostaddr;
        proxiedPort = hostport;
        
        ConnectionProvider connectionProvider = jtalkFactory;
        // The default factory is one static instance shared by every SslSocket built without a
        // factory. setProxyConfig below therefore replaces its config for all of them.
        if(connectionProvider == null) connectionProvider = DEFAULT_FACTORY;
        //--setup factory config
        synchronized (connectionProvider) {
        connectionProvider.setProxyConfig(factoryProxyConfig);

        //--create a sessionkey from the host/port, the factory hash code and the proxy-params
        StringBuffer sb = new StringBuffer();
        // Example keys are "host:443;12345;proxy:1080", or "host:443;12345;null:null" without a
        // factory proxy. The middle part is the provider's hashCode, so the same host reached
        // through a different provider gets its own cache entry.
        sb.append(hostaddr);
        sb.append(':');
        sb.append(hostport);
        sb.append(';');
        sb.append(connectionProvider.hashCode());
        sb.append(';');
        if(factoryProxyConfig == null) sb.append("null:null");
        else {
            sb.append(factoryProxyConfig.getHost());
            sb.append(':');
            sb.append(factoryProxyConfig.getPort());
        }
        sessionKey = sb.toString();
        // The cached session is looked up before connecting so it can be handed to the handshake.
        session = sessionCache.getSession(sessionKey);

        //--open socket by the given factory
        socket = connectionProvider.createSocket(hostaddr, hostport, useSsl);
        }
        try {
        //--streams
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        //--perform ssl handshake
        sslConnection = new SslClientHandshake(this, inputStream, outputStream, session, sslHandshakeConfig);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        // This is set only after the handshake constructor returns. A handshake failure throws,
        // and no object is created.
        connected = true;
        //--streams
        sslOutput = new SslOutputStream(this);
        // The SSL streams wrap this socket, so application reads and writes go through
        // sslConnection rather than the raw streams.
        sslInput = new SslInputStream(this);
    }
    
    //----------------------------------------------------------------------------------------------------------------
    //--- Public Methods ----------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------
    public void setSession(SecurityParameters nsecurityParameters) {
        // The new session is stored under this socket's key, so later sockets with the same key
        // find it.
        session = nsecurityParameters;
        sessionCache.putSession(sessionKey, session);
    }
    public SecurityParameters getSession() {
        return session;
    }

    /**
    * write application data to SSL stream
    *
    * @param data data to write as text or binary
    * @exception IOException i/o error
    */
    public void write(byte[] data)
        throws IOException
    {
        // Application data goes only to sslConnection, never straight to outputStream.
        sslConnection.write(data);
    }

   /**
    * read application data from SSL stream
    *
    * @param maxsize
    * @exception IOException i/o error
    * @return strings so far received that resides in byte array
    */
   public byte[] read(int maxsize)
       throws IOException
   {
       return sslConnection.read(maxsize);
   }

   /**
    * Extracts the certificate from the server so that it could be confirmed if applicable
    * @return a vector containing the certificates of the server
    */
   @Override
   public Vector<CertificateInfo> getCertificates() { return sslConnection.getCertificates(); }

    /**
     * Return the number of application bytes available in the SSL socket
     * @return the number of application bytes available to be read from the input stream of this socket.
     * @exception IOException if input stream already closed.
     */
    public int available() throws IOException {
        return sslConnection.available();
    }

    @Override
    public InputStream getInputStream()
    {
        // These are the SSL streams, not the raw socket streams.
        return sslInput;
    }

    @Override
    public OutputStream getOutputStream()
    {
        return sslOutput;
    }

    @Override
    public String toString()
    {
        return "SslSocket[hostaddr="+proxiedHost+",hostport="+proxiedPort+",socket="+socket+"]";
    }

    //--------------------------------------------------------------------------------------------------------------
    //--- java.net.Socket methods
    //--------------------------------------------------------------------------------------------------------------
    @Override
    public synchronized void close()
        throws IOException
    {
        // The SSL layer is closed first, while the socket beneath it is still open.
        try {
            sslConnection.close();
        } finally {
            socket.close();
        }
    }

    @Override
    public InetAddress getInetAddress()
    {
        // The address and port come from the underlying socket, not from hostaddr and hostport.
        return socket.getInetAddress();
    }

    @Override
    public int getPort()
    {
        return socket.getPort();
    }

    @Override
    public InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

    @Override
    public int getLocalPort()
    {
        return socket.getLocalPort();
    }

    @Override
    public void setTcpNoDelay(boolean b)
        throws SocketException
    {
        socket.setTcpNoDelay(b);
    }

    @Override
    public boolean getTcpNoDelay()
        throws SocketException
    {
        return socket.getTcpNoDelay();
    }

    @Override
    public void setSoLinger(boolean b, int i)
        throws SocketException
    {
        socket.setSoLinger(b, i);
    }

    @Override
    public int getSoLinger()
        throws SocketException
    {
        return socket.getSoLinger();
    }

    @Override
    public synchronized void setSoTimeout(int i)
        throws SocketException
    {
        socket.setSoTimeout(i);
    }

    @Override
    public synchronized int getSoTimeout()
        throws SocketException
    {
        return socket.getSoTimeout();
    }


    //---points we don't really do anything with
    @Override
    public synchronized void setSendBufferSize(int i)
        throws SocketException
    {
    }

    /**
     * Buffer sizes are ignored, and the getters always report 0.
     */
    @Override
    public synchronized int getSendBufferSize()
        throws SocketException
    {
        return 0;
    }

    @Override
    public synchronized void setReceiveBufferSize(int i)
        throws SocketException
    {
    }

    @Override
    public synchronized int getReceiveBufferSize()
        throws SocketException
    {
    return 0;
    }

    /**
     * This hides Socket.setSocketImplFactory and installs nothing.
     */
    public static synchronized void setSocketImplFactory(SocketImplFactory s)
        throws IOException
    {

    }

    @Override
    public Socket getUnderlyingSocket()
    {
        return socket;
    }

    @Override
    public String getTypeName() {
        return "SslSocket";
    }

    @Override
    public boolean isConnected()
    {
        // This is true once the handshake has completed in the constructor.
        return connected;
    }
}
