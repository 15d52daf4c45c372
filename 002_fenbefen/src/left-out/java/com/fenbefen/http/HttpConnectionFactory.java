package com.fenbefen.http;

import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.socket.Socks5SocketFactory;
import com.fenbefen.net.address.ProxyConfig;

import java.net.SocketException;

/**
 * The <code>HttpConnectionFactory</code> class builds and returns
 * suitable http and https connection objects
 * 
 */
public class HttpConnectionFactory {

    /**
     * Creates a new HTTP connection.
     * 
     * @param targetAddressPortProvider the address of the HTTP server or the proxy must not be null
     
     * @param proxyAddressPortProvider the address of the proxy, a null value means no proxy
     * 
     * @param baseSocketFactory the socket factory, a null value means a <code>Socks5SocketFactory</code>
     *
     * @param socksProxyAddressPortProvider the address of the Socks5 server, a null value means no Socks5,
     * 
     * @param secure true for HTTPS, false for plain HTTP
     *
     * @throws SocketException if targetAddressPortProvider is null
     */
    public static HttpSocketConnection createSocketConnection(ProxyConfig targetAddressPortProvider, ProxyConfig proxyAddressPortProvider,
        BaseSocketFactory baseSocketFactory, ProxyConfig socksProxyAddressPortProvider, boolean secure) throws SocketException {

        // Checked before anything is built, so a null target never yields a half-configured
        // connection.
        if(targetAddressPortProvider == null) {
            throw new SocketException("Invalid argument, 'targetAddressPortProvider' cannot be null");
        }              
                
        HttpSocketConnection httpSocketConnection = new HttpSocketConnection(targetAddressPortProvider, secure);
        // A null proxy leaves the connection's proxy unset, so no proxy is configured.
        if(proxyAddressPortProvider != null) {
            httpSocketConnection.setProxyAddressPortProvider(proxyAddressPortProvider);
        }

        // if no baseSocketFactory specified create defaultSocketFactory = Socks5SocketFactory
        BaseSocketFactory defaultSocketFactory = baseSocketFactory != null ? baseSocketFactory : new Socks5SocketFactory();
        // if no socksProxyAddressPortProvider specified, it is set to null
        defaultSocketFactory.setSocksProxyAddressPortProvider(socksProxyAddressPortProvider);
        // set defaultSocketFactory
        httpSocketConnection.setBaseSocketFactory(defaultSocketFactory);

        // The connection always gets a non-null socket factory. A caller-supplied factory is
        // itself modified: its SOCKS proxy setting is overwritten by
        // socksProxyAddressPortProvider, even when that is null.
        return httpSocketConnection;
    }

    /**
     * 
     * @param targetAddressPortProvider the address of the HTTP server, must not be null
     * @param proxyOff passed on to the connection
     * @param secure secure HTTPS, otherwise HTTP
     * 
     * @return the browser connection
     * 
     * @throws SocketException if targetAddressPortProvider is null
     */
    public static HttpBrowserConnection createBrowserConnection(ProxyConfig targetAddressPortProvider, 
        boolean proxyOff, boolean secure) throws SocketException {

        if(targetAddressPortProvider == null) {
            throw new SocketException("Invalid argument, 'targetAddressPortProvider' cannot be null");
        }
        
        // The target is checked here and again in the constructor; both throw SocketException.
        return new HttpBrowserConnection(targetAddressPortProvider, proxyOff, secure);
    }

    /** 
     * Closes the socket in the connection, if any.
     */
    public static void closeConnection(HttpConnection httpConnection){
        // Browser connections are skipped because their close throws IllegalArgumentException. Any
        // other connection type is likewise left untouched.
        if(httpConnection instanceof HttpSocketConnection){
            httpConnection.close();
        }
        return;
    }


}
