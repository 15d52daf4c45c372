/*
 * Connects to a target host in one of two ways. It either negotiates a SOCKS4 CONNECT with a
 * configured server itself or, when the JVM's socksProxyHost system property is set, opens the
 * target through the connection provider without any negotiation. The constructor validates the
 * server host, port and user name, then calls Permission.callbackPermission on itself. The
 * useJvmProxy field, which only applySocksProperties and readSocksProperties change in this class,
 * then picks the path. On the direct path the request is written, the eight-byte reply is read in
 * full, and its status byte decides between success and a SocketException. Afterwards streams,
 * local address and options come from the underlying socket, while address and port queries report
 * the target.
 */
package com.fenbefen.http.tunnel;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.net.address.DirectProxyConfig;
import com.fenbefen.net.address.ProxyAddress;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.http.tunnel.ConnectionProvider;
import com.fenbefen.socket.Socks5SocketFactory;
import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.security.cert.CertificateInfo;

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
 * Socket redirected to its target host through a SOCKS4 server
 */
public class Socks4Socket
    extends TunnelSocket
    implements PermissionCallback
{
    //--- Private Constants -------------------------------------------------------------------------------------------

    /** SOCKS protocol version */
    private static final int SOCKS_VERSION = 4;

    /** Connection Mode */
    private static final int MODE_DIRECT = 0;

    /** Command to start a Connection */
    private static final int CMD_CONNECT = 1;

    /**
     * Status codes the SOCKS4 server returns in the second byte of its reply; only REPLY_GRANTED
     * lets the handshake succeed, and each of the others maps to its own SocketException message.
     */
    private static final int REPLY_GRANTED = 90;
    private static final int REPLY_REJECTED = 91;
    private static final int REPLY_NO_IDENTD = 92;
    private static final int REPLY_IDENTD_MISMATCH = 93;

    /**
     * Names of the JVM's standard SOCKS proxy system properties; the host property is read to
     * choose the connection path, and applySocksProperties writes both.
     */
    private static final String PROXY_HOST_PROPERTY = "socksProxyHost";
    private static final String PROXY_PORT_PROPERTY = "socksProxyPort";

    /**
     * Values for useJvmProxy; STATE_JVM equals FLAG_JVM and is the mode passed in the second
     * callbackPermission call.
     */
    private static final int FLAG_DIRECT = 0;
    private static final int FLAG_JVM = 1;

    private static final int STATE_DIRECT = FLAG_DIRECT;
    private static final int STATE_JVM = FLAG_JVM;

    //--- Private Members ---------------------------------------------------------------------------------------------
    
    private Socket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private String proxiedHost = null;
    private int proxiedPort = 0;
    /**
     * Chooses between direct SOCKS4 negotiation and opening the target through the provider; it
     * starts as FLAG_DIRECT and is changed only by applySocksProperties and readSocksProperties.
     */
    private int useJvmProxy = FLAG_DIRECT;
    /**
     * Kept so applySocksProperties can copy the server host and port into system properties, and
     * can skip the second callback when it is a DirectProxyConfig.
     */
    private ProxyConfig proxyConfig = null;
    /**
     * User id sent in the SOCKS4 request; the constructor rejects null, but an empty name is
     * allowed and then only the terminating zero byte follows the address.
     */
    private String username = null;
    /**
     * Set only at the very end of a constructor that completed either path.
     */
    private boolean connected = false; 
    
    
    /**
     * Constructor
     * 
     * @param hostaddr the host address to be reached through the SOCKS4 server
     * @param hostport the port to be reached through the SOCKS4 server
     * @param jtalkFactory the socket factory used to open the underlying connection, or null for the default factory
     * @param socksProxyConfig the host and port of the SOCKS4 server
     * @param factoryProxyConfig the proxy config for the socket factory
     * @param socksProxyAddress provides the user name for the SOCKS4 server
     * @param socksUseSsl indicates if SSL should be used for the underlying connection
     */
    public Socks4Socket(String hostaddr, int hostport, ConnectionProvider jtalkFactory, ProxyConfig socksProxyConfig, ProxyConfig factoryProxyConfig, ProxyAddress socksProxyAddress, boolean socksUseSsl)
        throws Exception
    {
        proxiedHost = hostaddr;
        proxiedPort = hostport;
        
        // The server host must be non-null, the port within 0 to 65535 and the user name non-null;
        // each failure is a SocketException thrown before any socket is opened.
        String proxyHost = socksProxyConfig.getHost();
        if(proxyHost == null)
            throw new SocketException("No SOCKS4 server address parameter available");

        int proxyPort = socksProxyConfig.getPort();
        if((proxyPort < 0) | (proxyPort > 65535))
            throw new SocketException("No SOCKS4 server port parameter available");

        proxyConfig = socksProxyConfig;
        
        username = socksProxyAddress.getUserName();
        if(username == null)
        	throw new SocketException("No SOCKS4 username parameter available");
        
        // A null provider falls back to a new Socks5SocketFactory, and its proxy config is set
        // before the socket is created on either path.
        ConnectionProvider connectionProvider = jtalkFactory;
        if(connectionProvider == null)
            connectionProvider = new Socks5SocketFactory();
        connectionProvider.setProxyConfig(factoryProxyConfig);
        
        //--connect
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection starting:");
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - SOCKS4 server at " + proxyHost + ":" + proxyPort);
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting connection for user: " + username);
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting redirection to " + hostaddr + ":" + hostport);

        //--check if we are to use the JVM's SOCKS4 proxy or not 
        Permission.callbackPermission(this, 1L, MODE_DIRECT);
        // useJvmProxy is read right after the callbackPermission call with MODE_DIRECT; if nothing
        // changed it, the default FLAG_DIRECT selects direct negotiation.
        if(useJvmProxy == FLAG_DIRECT)
        {
        	//--1st open proxyHost:proxyPort and then communictae with that server
        	socket = connectionProvider.createSocket(proxyHost, proxyPort, socksUseSsl);
    		// If getting the streams or the handshake fails, the socket is closed before the
    		// exception is rethrown, so no half-open connection to the SOCKS4 server remains.
    		try
    		{
    		inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            
        	//--perform handsake and user auth                        	
        	performSocks4Handshake();
    		}
    		catch(IOException ioex)
    		{
    			socket.close();
    			throw ioex;
    		}
        	Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection established to "+hostaddr+":"+hostport+", using direct SOCKS4 negotiation"); 
        	
        } else {

	    	//--use the proxy of the JVM and let it connect to the right host
        	socket = connectionProvider.createSocket(hostaddr, hostport, socksUseSsl);
        	// No SOCKS4 request is sent on this path; the provider opens hostaddr:hostport itself
        	// and its raw streams are used as they are.
        	inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            
        	Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection established to "+hostaddr+":"+hostport+", using SOCKS4 connection of JVM"); 
        }
        
        // Reached only when the chosen path returned without an exception, so isConnected becomes
        // true for both paths.
        connected = true;
    }
        	
    /**
     * Mode MODE_DIRECT only inspects socksProxyHost: an unset property selects the direct path,
     * and a set one selects the JVM path. In that case a second callback with STATE_JVM follows,
     * unless proxyConfig is a DirectProxyConfig. Any other mode writes proxyConfig's host and port
     * into the socksProxyHost and socksProxyPort properties; for example, port 1080 is stored as
     * the string "1080".
     */
    public void applySocksProperties(int mode)
    	throws Exception
    {
    	if(mode == MODE_DIRECT)
    	{
    		String javaSocksHost = System.getProperty(PROXY_HOST_PROPERTY);
    		
    		Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+PROXY_HOST_PROPERTY+"' returns '"+javaSocksHost+"'");
    		
    		if(javaSocksHost == null)
    			useJvmProxy = FLAG_DIRECT;
    		else
    		{
    			useJvmProxy = FLAG_JVM;
    			
    			//--modify system properties if proxy config is not explicitely set to "no proxy"
		    	if(!(proxyConfig instanceof DirectProxyConfig))
		    		Permission.callbackPermission(this, 2L, STATE_JVM);
    		}
    	} else {
    		
    		Properties systemProperties = System.getProperties();
    		
	    	String host = proxyConfig.getHost();
	    	String port = ""+proxyConfig.getPort();
	    	
    		//--host
	    	systemProperties.put(PROXY_HOST_PROPERTY, host);
	    	Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+PROXY_HOST_PROPERTY+"' set to '"+host+"'");
	    	//--port
	    	systemProperties.put(PROXY_PORT_PROPERTY, port);
	    	Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+PROXY_PORT_PROPERTY+"' set to '"+port+"'");
	    	
	    	
	    	System.setProperties(systemProperties);
    	}
    }
    
    /**
     * Read-only counterpart of the MODE_DIRECT branch of applySocksProperties: it sets useJvmProxy
     * from whether socksProxyHost is set and ignores any other mode.
     */
    public void readSocksProperties(int mode)
    	throws Exception
    {
    	if(mode == MODE_DIRECT)
    	{
    		String javaSocksHost = System.getProperty(PROXY_HOST_PROPERTY);
    		
    		Log.message("com.fenbefen.client.core.jtalk.PROPERTY_ACCESS", Level.FINE, "System Property '"+PROXY_HOST_PROPERTY+"' returns '"+javaSocksHost+"'");
    		
    		if(javaSocksHost == null)
    			useJvmProxy = FLAG_DIRECT;
    		else
    			useJvmProxy = FLAG_JVM;
    	}
    }
    /*
     * Perform SOCKS 4 Handshake to established socks tunnel.
     */
    private void performSocks4Handshake()
    	throws IOException
    {
    	// The target name is resolved locally and must give four IPv4 bytes; an IPv6 result fails
    	// with a SocketException, and an unknown name with UnknownHostException from
    	// InetAddress.getByName.
    	byte[] dstipbytes = InetAddress.getByName(proxiedHost).getAddress();
    	if(dstipbytes.length != 4)
    		throw new SocketException("SOCKS4 supports only IPv4 destination addresses");
    	// getBytes uses the platform default charset, so a non-ASCII user name is encoded
    	// according to that setting.
    	byte[] usernamebytes = username.getBytes();
    	
    	//--VN + CD + DSTPORT + DSTIP + USERID(..) + NULL
    	byte[] socksHandshake = new byte[9+usernamebytes.length];
    	// Request layout is version, command, port high byte, port low byte, four address bytes,
    	// user id and a terminating zero, which gives 9 fixed bytes plus the user id; for port
    	// 8080 = 0x1F90 the port bytes are 0x1F and 0x90.
    	socksHandshake[0] = SOCKS_VERSION;
    	socksHandshake[1] = CMD_CONNECT;
    	socksHandshake[2] = (byte)((proxiedPort >> 8) & 0xff);
    	socksHandshake[3] = (byte)(proxiedPort & 0xff);
    	socksHandshake[4] = dstipbytes[0];
    	socksHandshake[5] = dstipbytes[1];
    	socksHandshake[6] = dstipbytes[2];
    	socksHandshake[7] = dstipbytes[3];
    	
    	System.arraycopy(usernamebytes, 0, socksHandshake, 8, usernamebytes.length);
    	// The last byte is the zero that terminates the user id, placed right after the copied
    	// name bytes.
    	socksHandshake[socksHandshake.length-1] = 0;
    	
    	Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation started");
    	
    	outputStream.write(socksHandshake);
    	outputStream.flush();
    	
    	//--wait for reply and analyse it
    	
    	byte[] handshakeReply = new byte[8];
    	// Reads until all 8 reply bytes have arrived, since one read may return fewer; length
    	// counts the bytes still missing and receivedMax the offset filled so far, and end of
    	// stream before that is an error.
    	int length = 8;
    	int receivedMax = 0;
    	while(length > 0)
    	{
    		int read = inputStream.read(handshakeReply, receivedMax, length);
    		if(read < 0)
    			throw new SocketException("connection closed by SOCKS4 server");
    		length -= read;
    		receivedMax += read;
    	}
    	
    	// The first reply byte must be 0 and the second is the status; comparing it as a signed
    	// byte works because 90 to 93 fit in a byte. The remaining six bytes are read but not
    	// examined.
    	if(handshakeReply[0] != 0)
    	{
    		Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed because of an invalid reply: "+handshakeReply[0]);
    		//--invalid reply
    		throw new SocketException("invalid reply from SOCKS4 server");
    		
    	} else {
    		switch (handshakeReply[1])
    		{
    			case REPLY_GRANTED:
    				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation successfull");
    				return;
    				
    			case REPLY_REJECTED:
    				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'connection rejected or failed'");
    				throw new SocketException("connection rejected or failed");
    				
    			case REPLY_NO_IDENTD:
    				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'SOCKS4 server cannot connect to identd'");
    				throw new SocketException("SOCKS4 server cannot connect to identd");
    				
    			case REPLY_IDENTD_MISMATCH:
    				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed. SOCKS4 server response: 'username does not match identd name'");
    				throw new SocketException("username does not match identd name");
    			
    			default:
    				Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "SOCKS4 Redirect Connection negotiation failed because of invalid reply from SOCKS4 server");
    				throw new SocketException("invalid reply from SOCKS4 server");
    		}
    	}
    }

    /**
     * Returns the certificates of the underlying socket, if it is a tunnel socket
     * @return a vector containing the certificates of the server, or null
     */
    @Override
    public Vector<CertificateInfo> getCertificates() {
        // Certificates are available only when the underlying socket is itself a TunnelSocket; a
        // plain socket yields null.
        if(!( socket instanceof TunnelSocket)) return null;
        return ( (TunnelSocket)socket).getCertificates();
    }

    @Override
    public InetAddress getInetAddress()
    {
        // Resolves the target name on each call and returns null if it cannot be resolved.
        InetAddress address = null;
        try
        {
            address = InetAddress.getByName(proxiedHost);
        } catch (UnknownHostException e) {
            //--ignore this
        }
        return address;
    }
    
    @Override
    public int getPort()
    {
        return proxiedPort;
    }
    
    @Override
    public InputStream getInputStream()
    {
        return inputStream;
    }
    
    @Override
    public OutputStream getOutputStream()
    {
        return outputStream;
    }
    
    @Override
    public String toString()
    {
        return "Socks4Socket[hostaddr="+proxiedHost+",hostport="+proxiedPort+",socket="+socket+"]"; 
    }
    

    
    //--- java.net.Socket methods -------------------------------------------------------------------------------------
    @Override
    public InetAddress getLocalAddress()
    {
        // Local address, option and close calls go to the underlying socket, which on the direct
        // path is the connection to the SOCKS4 server.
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
    
    @Override
    public synchronized void close()
        throws IOException
    {
        socket.close();
    }


    //--- Points we inherit but don't really do anything
    @Override
    public synchronized void setSendBufferSize(int i)
        throws SocketException
    {
    }
    
    /**
     * Buffer sizes are not forwarded: the setters ignore their value and the getters report 0.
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
     * Static and empty, so calling it installs no factory.
     */
    public static synchronized void setSocketImplFactory(SocketImplFactory s)
        throws IOException
    {
    }

    /**
     * Returns the wrapped socket itself, which leads to the SOCKS4 server on the direct path and
     * to the target on the JVM path.
     */
    @Override
    public Socket getUnderlyingSocket()
    {
        return socket;
    }
    
    @Override
    public String getTypeName()
    {
        return "Socks4Socket";
    }
    
    @Override
    public boolean isConnected()
    {
        // True once either constructor path succeeds; nothing in this class sets it back,
        // including close.
        return connected;
    }
}
