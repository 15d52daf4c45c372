/*
 * Opens a socket to a target host in one of two ways: through an HTTP proxy using the CONNECT
 * method, or in transparent mode directly through a connection provider. It then presents that
 * socket as a TunnelSocket. The constructor does all the work: it picks the provider, opens the
 * underlying socket and takes its raw streams. In CONNECT mode it also writes the request, parses
 * the status line and skips the reply headers before marking the socket connected. Afterwards
 * reads and writes go straight through those streams, address and port queries report the target
 * host rather than the proxy, and socket options pass through to the underlying socket.
 */
package com.fenbefen.http.tunnel;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.net.address.ProxyAddress;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.net.address.ProxyCredentials;
import com.fenbefen.http.tunnel.ConnectionProvider;
import com.fenbefen.socket.Socks5SocketFactory;
import com.fenbefen.system.codec.Base64Encoder;
import com.fenbefen.system.io.LineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.logging.Level;

/**
 * Establishes and manages a HTTP CONNECT socket
 */
public class HttpConnectSocket 
    extends TunnelSocket
{
    //--- Private Constants -------------------------------------------------------------------------------------------

    private static final String CRLF = "\r\n";

    //--- Private Members ---------------------------------------------------------------------------------------------

    private Socket socket = null;
    /**
     * Raw streams of the underlying socket, captured once in the constructor and returned
     * unchanged by getInputStream and getOutputStream, so data flows without framing once the
     * handshake is done.
     */
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Target host and port exactly as passed to the constructor; getInetAddress, getPort and
     * toString report these even when the socket actually leads to the proxy.
     */
    private String proxiedHost = null;
    private int proxiedPort = 0;
    /**
     * Becomes true only after a CONNECT exchange returns status 200 and the reply headers are
     * consumed; it stays false in transparent mode, and the finally block reads it to decide
     * whether to close the socket on failure.
     */
    private boolean connected = false;

    
    /**
     * Constructor
     * 
     * @param hostaddr the host address to be reached through the HTTP CONNECT proxy
     * @param hostport the port to be reached through the HTTP CONNECT proxy
     * @param jtalkFactory the socket factory used to open the underlying connection, or null for the default factory
     * @param httpProxyConfig the host and port of the HTTP CONNECT proxy
     * @param factoryProxyConfig the proxy config for the socket factory
     * @param httpProxyAddress provides the user name for the HTTP CONNECT proxy
     * @param httpProxyCredentials provides the password for the HTTP CONNECT proxy
     * @param httpProxyUseSsl indicates if SSL should be used for the underlying connection
     * @param httpConnectMode indicates if the HTTP CONNECT protocol is spoken with the proxy; false selects transparent mode
     */
    public HttpConnectSocket(String hostaddr, int hostport, ConnectionProvider jtalkFactory, ProxyConfig httpProxyConfig, ProxyConfig factoryProxyConfig, ProxyAddress httpProxyAddress, ProxyCredentials httpProxyCredentials, boolean httpProxyUseSsl, boolean httpConnectMode)
        throws IOException
    {
        proxiedHost = hostaddr;
        proxiedPort = hostport;
        
        // A null provider falls back to a new Socks5SocketFactory; either way the factory proxy
        // config is applied before any socket is created, so it governs how the underlying
        // connection is opened.
        ConnectionProvider connectionProvider = jtalkFactory;
        if(connectionProvider == null)
            connectionProvider = new Socks5SocketFactory();
        connectionProvider.setProxyConfig(factoryProxyConfig);
        

        // In transparent mode the provider connects to the target itself and httpProxyConfig is
        // never read, so it may be null there; in CONNECT mode it must supply the proxy host and
        // port.
        if(!httpConnectMode)
        {   //--CONNECTing in transparent mode (i.e. not talking HTTP CONNECT but directly raw data between server and jtalk)
            socket = connectionProvider.createSocket(hostaddr, hostport, httpProxyUseSsl);
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT in transparent mode (i.e. skipping HTTP CONNECT protocol)");
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Connecting to " + hostaddr + ":" + hostport);
            
        } else {
        
            // A null proxy host or a port outside 0 to 65535 aborts with a SocketException before
            // any connection is attempted.
            String proxyHost = httpProxyConfig.getHost();
            if(proxyHost == null)
                throw new SocketException("No HTTP Proxy server address parameter available");

            int proxyPort = httpProxyConfig.getPort();
            if((proxyPort < 0) | (proxyPort > 65535))
                throw new SocketException("No HTTP Proxy server port parameter available");

            //--connect using HTTP CONNECT
            socket = connectionProvider.createSocket(proxyHost, proxyPort, httpProxyUseSsl);

            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy starting:");
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - HTTP proxy at " + proxyHost + ":" + proxyPort);
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting redirection to " + hostaddr + ":" + hostport);
        }


        //--- standard connection part over the socket just established
        inputStream = socket.getInputStream();
        //--- outputstream
        outputStream = socket.getOutputStream();

        //--- transparent mode neither talks HTTP CONNECT nor marks the socket as connected
        if(!httpConnectMode)
            return;
        // Everything from here to the end of the header skipping runs under try/finally, so any
        // exception, including AuthRequiredException, closes the underlying socket before it
        // propagates.
        try {

        //--- send CONNECT packet
        StringBuffer plugByte = new StringBuffer();
        // The request line and the Host header both carry host:port; for example, host example.org
        // and port 443 give "CONNECT example.org:443 HTTP/1.0" followed by "Host:
        // example.org:443", each ended with CRLF.
        plugByte.append("CONNECT ");
        plugByte.append(hostaddr);
        plugByte.append(':');
        plugByte.append(hostport);
        plugByte.append(" HTTP/1.0");
        plugByte.append(CRLF);

        plugByte.append("Host: ");
        plugByte.append(hostaddr);
        plugByte.append(':');
        plugByte.append(hostport);
        plugByte.append(CRLF);
        // Basic proxy authentication is added only when a non-empty user name is present; a null
        // credentials object or a null password yields an empty password, so user "u" is encoded
        // from "u:".
        if(httpProxyAddress != null && httpProxyAddress.getUserName() != null && httpProxyAddress.getUserName().length() > 0)
        {
            String user = httpProxyAddress.getUserName();
            String password = "";
            if(httpProxyCredentials != null && httpProxyCredentials.getPassword() != null)
                password = httpProxyCredentials.getPassword();
            
            StringBuffer authString = new StringBuffer();
            authString.append(user);
            authString.append(':');
            authString.append(password);
            
            // The user:password pair is Base64 encoded into ahead and sent in a
            // Proxy-Authorization header with the Basic scheme.
            String ahead = Base64Encoder.encode(authString.toString());
            
            plugByte.append("Proxy-Authorization: Basic ");
            plugByte.append(ahead);
            plugByte.append(CRLF);
        }
        // The empty line ends the request headers; without it the proxy would keep waiting for
        // further headers.
        plugByte.append(CRLF);
        // getBytes uses the platform default charset, so host names and credentials outside ASCII
        // depend on that setting.
        byte[] buffer = plugByte.toString().getBytes();
        outputStream.write(buffer);
        outputStream.flush();

        //--- read response
        String firstline = LineReader.readLine(inputStream, false);
        // The status line is split on its first two spaces; a null line, or one with fewer than
        // two spaces, is rejected as an invalid response with its own numbered message.
        if(firstline == null)
            throw new IOException("Invalid response from HTTP Proxy (0)");
        int firstblank = firstline.indexOf(" ");
        if(firstblank == -1)
        {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy received wrong response (1): " + firstline);
            throw new IOException("Invalid response from HTTP Proxy (1)");
            
        } else {
        
            int secondblank = firstline.indexOf(" ", firstblank + 1);
            if(secondblank == -1)
            {
                Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy received wrong response (2): " + firstline);
                throw new IOException("Invalid response from HTTP Proxy (2)");
                
            } else {
            
                // For "HTTP/1.1 200 Connection established" this gives protocol "HTTP/1.1",
                // resultCode "200" and detailedreason "Connection established"; a protocol not
                // starting with HTTP/1. or a non-numeric code is rejected.
                String protocol = firstline.substring(0, firstblank);
                String resultCode = firstline.substring(firstblank  + 1, secondblank);
                String detailedreason = firstline.substring(secondblank + 1);
                if(!protocol.startsWith("HTTP/1."))
                {
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy received wrong response (3): " + firstline);
                    throw new IOException("Invalid response from HTTP Proxy (3)");
                }
                
                int resultcode = 0;
                try
                {
                    resultcode = Integer.parseInt(resultCode);
                }
                catch(NumberFormatException e)
                {
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy received wrong response (4): " + firstline);
                    throw new IOException("Invalid response from HTTP Proxy (4)");
                }
                        
                // Status 407 raises AuthRequiredException so callers can tell a missing or
                // rejected login apart from other failures; any code other than 200 ends in an
                // IOException carrying the proxy's reason text.
                if(resultcode == 407)
                {   //--not authenticated
                    throw new AuthRequiredException();
                }
                else if(resultcode != 200)
                {   //other reason => abort
                    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy could not established a connection to "+hostaddr+":"+hostport+", procy response: "+detailedreason); 
                    throw new IOException("Unable to connect: '"+detailedreason+"'");
                }
            }
        }
        
        //--- skip to end of reply
        String line = LineReader.readLine(inputStream, false);
        // Remaining header lines are read and discarded up to the first empty line or a null line,
        // so the first byte the caller reads afterwards belongs to the tunnelled connection.
        while(line != null && !"".equals(line))
        {
            line = LineReader.readLine(inputStream, false);
        }
        connected = true;
        } finally {
            // Errors from close are swallowed so that the exception raised during the exchange is
            // the one that reaches the caller.
            if(!connected)
            {
                try { socket.close(); } catch(IOException e) { }
            }
        }
        
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy established a connection to "+hostaddr+":"+hostport);
    }
    
    /**
     * Resolves the target host name on each call; an unresolvable name yields null rather than an
     * exception.
     */
    @Override
    public InetAddress getInetAddress()
    {
        InetAddress address = null;
        try
        {
            address = InetAddress.getByName(proxiedHost);
            
        } catch (UnknownHostException e) {
        
            //--- ignore this mistake       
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
        return "HttpCONNECTSocket[hostaddr="+proxiedHost+",hostport="+proxiedPort+",socket="+socket+"]"; 
    }
    

    
    //--- java.net.Socket methods -------------------------------------------------------------------------------------
    @Override
    public InetAddress getLocalAddress()
    {
        // Local address, option and close calls go to the underlying socket, which in CONNECT mode
        // is the connection to the proxy rather than to the target.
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
     * Buffer sizes are not forwarded: the setters ignore their argument and the getters report 0.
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
     * Returns the wrapped socket itself, which leads to the proxy in CONNECT mode and to the
     * target in transparent mode.
     */
    @Override
    public Socket getUnderlyingSocket()
    {
        return socket;
    }
    
    @Override
    public String getTypeName()
    {
        return "HttpCONNECTSSocket";
    }
    
    /**
     * Reports false in transparent mode even though the socket is open, since connected is set
     * only by a successful CONNECT exchange.
     */
    @Override
    public boolean isConnected()
    {
        return connected;
    }
}
