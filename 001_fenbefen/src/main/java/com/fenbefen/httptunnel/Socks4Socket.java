package com.fenbefen.httptunnel;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.DirectSocketFactory;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.net.SocksProxySettings;
import com.fenbefen.jtalk.net.UserNameProvider;
import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

/**
 * A Socket managing connections using the socks 4 protocol.
 * If the JVM system property 'socksProxyHost' is set, the SOCKS4 negotiation is skipped
 * and the SOCKS4 connection of the JVM is used, else the SOCKS4 negotiation is handled
 * directly by this socket. When the permission callback is granted and the proxy settings
 * are not SocksProxySettings, a further permission is requested for copying the proxy
 * settings into the JVM properties 'socksProxyHost' and 'socksProxyPort'.
 *
 * @see com.fenbefen.security.PermissionCallback
 */
public class Socks4Socket extends TunnelSocket implements PermissionCallback
{
    //Parameters for the connect message
    private static final int socksVersion = 4;
    private static final int noCommand = 0;
    private static final int connectCommand = 1;

    //Response code
    private static final int grantedReply          = 90 ;  //granted
    private static final int rejectedReply         = 91 ;  //access rejected or failed
    private static final int identdUnreachableReply= 92 ;  //cannot connect to identd
    private static final int identdMismatchReply   = 93 ;  //identd and username mismatch

    //Socks4 system property names
    private static final String socksProxyHostKey = "socksProxyHost";
    private static final String socksProxyPortKey = "socksProxyPort";

    //The proxy mode for the socket connection
    private static final int directMode = 0; //Direct socks 4 negotiation by socket
    private static final int jvmMode    = 1; //Using Socks4 connection of the JVM

    //Reason codes passed to the permission callback
    private static final int propertyDisabled = 0; //Check for the JVM socks4 property 'socksProxyHost'
    private static final int propertyEnabled  = 1; //Copy the proxy settings to the JVM socks4 properties 'socksProxyHost' and 'socksProxyPort'

    /**
     * In direct mode this is the connection to the SOCKS server. In jvm mode it is opened to
     * host:port itself, and the redirection is left to the JVM's own SOCKS handling.
     */
    private Socket socket          = null;      //The wrapped Socket object this Socket object uses for connecting to the socks server
    private InputStream inputStream = null;      //The wrapped InputStream object of the socket
    private OutputStream outputStream= null;      //The wrapped OutputStream object of the socket
    private String host            = null;      //The host address of the server to connect to
    private int port               = 0;         //The port of the server to connect to
    /**
     * Set by onGranted/onDenied during the constructor's permission callback. It stays directMode
     * if neither of them runs.
     */
    private int proxyMode          = directMode;//The proxy mode for the socket
    private HostPortProvider proxyConfig//The provider for the socks4 proxy port and host variables
       = null;
    private String username        = null;      //The username to authenticate to the socks server
    private boolean connected      = false;     //Specifies whether this Socket is connected

    /**
     * Creates a new Socks4Socket connection.
     * @param host - The host to connect to
     * @param port - The port to connect to
     * @param nextFactory - The SocketFactory for the low level connection
     * @param proxyConfig - The provider for the socks4 proxy port and host variables
     * @param addressProvider - The address provider passed to the low level SocketFactory
     * @param userNameProvider - The provider of the user name for the socks proxy
     * @param secure - The secure flag passed to the low level SocketFactory
     * @throws Exception If an error occurs during negotiation
     */
    public Socks4Socket(String host, int port, SocketFactoryBase nextFactory, HostPortProvider proxyConfig, 
                        HostPortProvider addressProvider, UserNameProvider userNameProvider, boolean secure)
                        throws Exception
    {
        this.host           = host;
        this.port           = port;
        String proxyHost    = proxyConfig.getHost();

        if(proxyHost == null)
        {
            throw new SocketException("No SOCKS4 server address parameter available");
        }
        int proxyPort       = proxyConfig.getPort();
        // Accepts 0 through 65535. Only the proxy port is range-checked; the destination port goes
        // into the request as its low 16 bits.
        if((proxyPort < 0)|(proxyPort > 65535))
        {
            throw new SocketException("No SOCKS4 server port parameter available");
        }
        this.proxyConfig  = proxyConfig;
        this.username     = userNameProvider.getUserName();
        // Required in both modes, although only the direct negotiation sends it.
        if(username == null)
        {
            throw new SocketException("No SOCKS4 username parameter available");
        }
        // Without a factory each socket gets its own DirectSocketFactory.
        if(nextFactory == null)
        {
            nextFactory = new DirectSocketFactory();
        }
        nextFactory.setAddressProvider(addressProvider);

        //Permission check for the JVM SOCKS4 connection
        //and properties
        int reason = propertyDisabled;
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection starting:");
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - SOCKS4 server at "+proxyHost+":"+proxyPort);
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting connection for user: "+username);
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting redirection to "+host+":"+port);
        // reason is 0 (propertyDisabled), so the callback picks the mode from socksProxyHost.
        // proxyMode is read on the next line, so that choice must be made before this call returns
        // for jvm mode to take effect.
        Permission.callbackPermission(this, Permission.PERMISSION_SYSTEM_GETPROPERTY, reason);
        if(proxyMode == directMode)
        {
            // Direct mode: open a connection to the SOCKS server, then ask it to relay to
            // host:port.
            this.socket = nextFactory.createSocket(proxyHost, proxyPort, secure);
            try
            {
                this.inputStream = socket.getInputStream();
                this.outputStream = socket.getOutputStream();
                negotiateSocks4();
            }
            catch(IOException ioex)
            {
                socket.close();
                throw ioex;
            }
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection established to "+host+":"+port+", using direct SOCKS4 negotiation");
        }
        else
        {
            // JVM mode: connect to the destination and rely on socksProxyHost to route the
            // connection through the JVM's SOCKS support. No SOCKS4 request is sent from this
            // class.
            this.socket = nextFactory.createSocket(host, port, secure);
            this.inputStream = socket.getInputStream();
            this.outputStream = socket.getOutputStream();
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection established to "+host+":"+port+", using SOCKS4 connection of JVM");
        }
        // Reached only when every step above succeeded; any exception aborts construction. close
        // does not clear this flag.
        connected = true;
    }

    /*
     * Callback for granted permission
     *
     * @see PermissionCallback#onGranted(int)
     */
    public void onGranted(int reason)  throws Exception
    {
        // Any reason other than propertyDisabled takes the else branch and writes the JVM
        // properties.
        if(reason == propertyDisabled)
        {
            //Get source proxy
            String proxyHostValue = System.getProperty(socksProxyHostKey);
            Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+socksProxyHostKey+"' returns '"+proxyHostValue+"'");
            if(proxyHostValue != null)
            {
                this.proxyMode = jvmMode;
                if(proxyConfig instanceof SocksProxySettings)
                {
                    //SOCKS4 tunnel settings are already identical to SOCKS4 proxy settings and therefore JVM settings
                    //do not have to be copied
                }
                else
                {
                    //Tunnel settings differ and will be overwritten for every SOCKS4 tunnel
                    //Requesting permission to copy tunnel settings to JVM SOCKS settings
                    Permission.callbackPermission(this, Permission.PERMISSION_SYSTEM_SETPROPERTY, propertyEnabled);
                }
            }
            else
            {
                this.proxyMode = directMode;
            }
        }
        else     //Write Tunnel proxy settings to JVM SOCKS settings
        {
            // These properties are global to the JVM. Every later connection that relies on them,
            // including other tunnels, then goes through this tunnel's proxy.
            Properties jvmProperties = System.getProperties();
            String hostaddr          = proxyConfig.getHost();
            String hostport          = proxyConfig.getPort()+"";
            jvmProperties.put(socksProxyHostKey, hostaddr);
            Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+socksProxyHostKey+"' set to '"+hostaddr+"'");
            jvmProperties.put(socksProxyPortKey, hostport);
            Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+socksProxyPortKey+"' set to '"+hostport+"'");
            System.setProperties(jvmProperties);
        }
    }

    /*
     * Callback for denied permission
     *
     * @see PermissionCallback#onDenied(int)
     */
    public void onDenied(int reason) throws Exception
    {
        // A denial still selects jvm mode if socksProxyHost is already set. A denied
        // propertyEnabled request is ignored, so the existing JVM properties stay as they are.
        if(reason == propertyDisabled)
        {
            //Get source proxy
            String proxyHostValue = System.getProperty(socksProxyHostKey);
            Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+socksProxyHostKey+"' returns '"+proxyHostValue+"'");
            if(proxyHostValue != null)
            {
                this.proxyMode = jvmMode;
            }
            else
            {
                this.proxyMode = directMode;
            }
        }
    }

    /**
     * Handles the connection negotiation. The TCP/IP connection is already active, and the
     * socks 4 socket protocol is activated on top of it. After that a CONNECTION command
     * is sent to the Server to trigger connection to the destination server and port.
     *
     * @throws IOException - if the connection cannot be established.
     */
    private void negotiateSocks4() throws IOException
    {
        // Resolved locally, because a SOCKS4 request carries only a four-byte IPv4 destination,
        // not a name.
        InetAddress hostAddr = InetAddress.getByName(host);
        byte[] ipaddr        = hostAddr.getAddress();
        if(ipaddr.length != 4)
        {
            throw new SocketException("SOCKS4 supports only IPv4 destination addresses");
        }
        // Encoded with the platform default charset.
        byte[] username8     = username.getBytes();
        // Layout: version, command, 2-byte port, 4-byte IP, username, 0 terminator, so 8 fixed
        // bytes plus 1. Example: username "bob" gives 12 bytes, with the name at 8..10 and the
        // terminator at 11.
        byte[] packet        = new byte[9 + username8.length];

        //socksVersion
        packet[0] = socksVersion;
        //Connect message
        packet[1] = connectCommand;
        //Destination port
        packet[2] = (byte)((port >> 8) & 0x00FF);
        // The port is big-endian: 8080 (0x1F90) becomes 0x1F, 0x90.
        packet[3] = (byte)( port       & 0x00FF);
        //Destination IP address
        packet[4] = ipaddr[0];
        packet[5] = ipaddr[1];
        packet[6] = ipaddr[2];
        packet[7] = ipaddr[3];
        //Username for authentication to the socks server
        System.arraycopy(username8, 0, packet, 8, username8.length);
        //Delimiter byte
        packet[packet.length-1] = 0;
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation started");
        //Send data to server
        outputStream.write(packet);
        // Flushed so that a buffering stream from the factory delivers the request before the
        // blocking read below.
        outputStream.flush();
        //Receive response
        byte[] reply = new byte[8];
        int gotbytes = 0;
        int bytesread= 0;
        // The reply is 8 bytes: a version byte, a status byte, then a port and an IP that are not
        // used here. read may return fewer bytes, so the loop runs until all 8 have arrived.
        while(gotbytes < 8)
        {
            bytesread = inputStream.read(reply, gotbytes, 8-gotbytes);
            if(bytesread < 0)
            {
                throw new SocketException("connection closed by SOCKS4 server");
            }
            gotbytes  = gotbytes + bytesread;
        }
        // The reply version byte must be 0, not the request's 4.
        if(reply[0] != 0)
        {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed because of an invalid reply: "+reply[0]);
            throw new SocketException("invalid reply from SOCKS4 server");
        }
	// Status codes 90 to 93 are below 128, so the signed reply[1] matches the int constants
	// without masking.
	switch(reply[1])
	{
            case grantedReply:
		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation successfull");
                break;
            case rejectedReply:
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'connection rejected or failed'");
                throw new SocketException("connection rejected or failed");
            case identdUnreachableReply:
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'SOCKS4 server cannot connect to identd'");
                throw new SocketException("SOCKS4 server cannot connect to identd");
            case identdMismatchReply:
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'username does not match identd name'");
                throw new SocketException("username does not match identd name");
            default:
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed because of invalid reply from SOCKS4 server");
                throw new SocketException("invalid reply from SOCKS4 server");
        }
    }

    /**
     * Returns the certificate chain of the wrapped socket, if the wrapped socket
     * is a TunnelSocket.
     *
     * @return - A vector object containing the certificates of the chain, or null.
     */
    public Vector getCertificates()
    {
        // Only a wrapped TunnelSocket has a certificate chain; for any other socket this returns null.
        if(socket instanceof TunnelSocket)
        {
            return ((TunnelSocket) socket).getCertificates();
        }
        return null;
    }

    /**
     * Returns the address of the destination host the SOCKS4 server
     * redirects to.
     *
     * @return The address of the host, or null if it cannot be resolved.
     */
    public InetAddress getInetAddress()
    {
        InetAddress returnValue = null;
        try
        {
            // Resolves the destination name, not the proxy, on every call. Returns null when it
            // cannot be resolved.
            returnValue = InetAddress.getByName(this.host);
        }
        catch(UnknownHostException uhex)
        {
        }
        return returnValue;
    }

    /**
     * Returns the port on the destination host the SOCKS4 server
     * redirects to.
     *
     * @return The host port number.
     */
    public int getPort()
    {
        // This is the destination port. The wrapped socket's remote port is the proxy's in direct
        // mode.
        return this.port;
    }

    /**
     * Returns the InputStream associated with this Socket object.
     *
     * @return The input stream from which data can be read.
     */
    public InputStream getInputStream()
    {
        // In direct mode the 8-byte reply has already been consumed, so readers see only relayed
        // data.
        return this.inputStream;
    }

    /**
     * Returns the OutputStream associated with this Socket object.
     *
     * @return The output stream to which data can be written.
     */
    public OutputStream getOutputStream()
    {
        return this.outputStream;
    }

    /**
     * Returns a string representation of this Socket object.
     *
     * @return The string representation of this Socket.
     */
    public String toString()
    {
        String objName = "Socks4Socket[";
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
     * Returns the local address of the wrapped socket.
     *
     * @return The address of the local host.
     */
    public InetAddress getLocalAddress()
    {
        return socket.getLocalAddress();
    }

    /**
     * Returns the local port of the wrapped socket.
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
     * Activate or disable the TCP_NODELAY option of a socket. The Socks4Socket
     * is only a TCP wrapper, therefore setting this option calls the corresponding
     * method of the wrapped socket.
     */
    public void setTcpNoDelay(boolean val) throws SocketException
    {
        socket.setTcpNoDelay(val);
    }

    /**
     * Returns the state of the TCP_NODELAY option of a socket. The Socks4Socket
     * is only a TCP wrapper, therefore getting this option calls the corresponding
     * method of the wrapped socket.
     */
    public boolean getTcpNoDelay() throws SocketException
    {
        return socket.getTcpNoDelay();
    }

    /**
     * Sets the SO_LINGER option to a specific value and time. The
     * Socks4Socket is a wrapper to a TCP socket, therefore this call calls the
     * corresponding method of the wrapped socket.
     */
    public void setSoLinger(boolean val, int timeout) throws SocketException
    {
        socket.setSoLinger(val, timeout);
    }

    /**
     * Returns the SO_LINGER timeout in seconds. The Socks4Socket is only a TCP
     * wrapper, therefore getting this option calls the corresponding method
     * of the wrapped socket.
     */
    public int getSoLinger() throws SocketException
    {
        return socket.getSoLinger();
    }

    /**
     * Sets the timeout value of the socket.
     */
    public synchronized void setSoTimeout(int timeout) throws SocketException
    {
        socket.setSoTimeout(timeout);
    }

    /**
     * Returns the timeout value of the socket.
     *
     * @return The timeout in milliseconds.
     */
    public synchronized int getSoTimeout() throws SocketException
    {
        return socket.getSoTimeout();
    }

    /**
     * Closes the socket.
     */
    public synchronized void close() throws IOException
    {
        // Only the wrapped socket is closed; connected stays true.
        socket.close();
    }

    /**
     * Set the SocketImpl creation factory for the application.
     * This method does nothing.
     *
     * @param fac The factory to be set
     */
    public static synchronized  void setSocketImplFactory(SocketImplFactory fac) throws IOException {}

  /**
   * Returns the wrapped Socket object.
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
        return "Socks4Socket";
    }

    /**
     * Specifies whether this socket is connected. Since a socket not
     * connected cannot be created this always returns true.
     */
    public boolean isConnected()
    {
        return connected;
    }
}
