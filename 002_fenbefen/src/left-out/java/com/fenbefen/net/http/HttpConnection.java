package com.fenbefen.net.http;

import com.fenbefen.net.socket.http.HttpException;
import com.fenbefen.http.HttpRequest;
import com.fenbefen.http.tunnel.TunnelSocket;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.HttpProxySocketFactory;
import com.fenbefen.system.util.LineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Provides a HTTP connection which can be reused for multiple requests.
 */
public class HttpConnection
{
    /**
     * This object provides the target address.
     */
    private ProxyConfig targetAddressProvider = null;

    /**
     * Address of the proxy, if any.
     */
    private ProxyConfig proxyAddressProvider = null;

    /**
     * Factory creating the socket
     */
    private BaseSocketFactory connectionFactory = null;

    /**
     * Whether HttpConnection needs to be secure
     */
    private boolean secure = false;

    /**
     * If not null, the certificates provided by the peer
     */
    private Vector<CertificateInfo> serverCertificates = null;

    /**
     * Whether the HttpConnection is connected
     */
    private boolean connected = false;

    /**
     * Whether server certificates have been loaded
     */
    private boolean certificatesLoaded = false;

    /**
    * Corresponding socket for physical connection
    */
    private Socket socket = null;

    /**
     * The input stream of this connection
     */
    private InputStream inputStream = null;

    /**
     * The output stream of this connection
     */
    private OutputStream outputStream = null;

    public HttpConnection(ProxyConfig _targetAddressPortProvider, ProxyConfig _proxyAddressPortProvider, BaseSocketFactory _connectionFactory, boolean _secure)
        throws IOException
    {
        if(_targetAddressPortProvider == null)
        {
            throw new IOException("Invalid argument, 'targetAddressPortProvider' cannot be null");
        }

        targetAddressProvider = _targetAddressPortProvider;
        proxyAddressProvider = _proxyAddressPortProvider;
        connectionFactory = _connectionFactory;
        secure = _secure;

        connected = false;
    }

    /**
     * Write the specified request to the output stream. Attempts to
     * connect if necessary.
     */
    public void write(HttpRequest request)
        throws IOException
    {
        if(!connected)
        {
            open();
        }

        byte[] bytes = request.toBytes(targetAddressProvider, proxyAddressProvider);
        outputStream.write(bytes);
        outputStream.flush();
    }

    /**
     * Reads a line from the input stream. Expects to find a valid HTTP responseline.
     */
    public String readResponseLine()
        throws IOException
    {
        if( !connected )
        {
            throw new HttpException("Cannot read responseline from HTTP server: no connection");
        }

        return LineReader.readLine(inputStream, true);
    }

    /**
     * Return the input stream associated with this connection. It
     * might not be ready yet.
     */
    public InputStream getInputStream()
    {
        return inputStream;
    }

    /**
     * Return the socket associated with this connection. It
     * might not be ready yet.
     * @returns Socket
     */
    public Socket getSocket()
    {
        return socket;
    }

    /**
     * Terminates a HttpConnection
     */
    public void close()
    {
        if( !connected )
        {
            return;
        }

        try
        {
            outputStream.flush();

            outputStream.close();

            inputStream.close();

            socket.close();

            connected = false;
        }
        catch(IOException e)
        {
        }
        finally
        {
            connected = false;
            try { inputStream.close(); } catch(IOException e) { }
            try { socket.close(); } catch(IOException e) { }
        }
    }

    private void open()
        throws IOException
    {
        if(connected)
        {
            throw new IOException("Connection already open");
        }

        HttpProxySocketFactory socketFactory = null;

        BaseSocketFactory factory = connectionFactory;
        while(factory != null)
        {
            if(factory instanceof HttpProxySocketFactory)
            {
                break;
            }

            factory = factory.getDelegate();
        }

        if(factory != null && factory instanceof HttpProxySocketFactory)
        {
            socketFactory = (HttpProxySocketFactory)factory;
        }

        // A proxy socket factory in the chain handles the proxy itself;
        // otherwise connect to the configured proxy, if any.
        if((socketFactory != null) || (proxyAddressProvider == null) || (proxyAddressProvider.getHost() == null))
        {
            socket = connectionFactory.createSocket(targetAddressProvider.getHost(), targetAddressProvider.getPort(), secure);
        }
        else
        {
            socket = connectionFactory.createSocket(proxyAddressProvider.getHost(), proxyAddressProvider.getPort(), secure);
        }

        inputStream = socket.getInputStream();
        
        outputStream = socket.getOutputStream();

        if(!certificatesLoaded)
        {
            serverCertificates = (socket instanceof TunnelSocket)?((TunnelSocket)socket).getCertificates():null;

            if(serverCertificates!=null)
            {
                certificatesLoaded = true;
            }
        }

        connected = true;
    }

    public Vector<CertificateInfo> getServerCertificates()
    {
        return serverCertificates;
    }
}
