package com.fenbefen.http;

import com.fenbefen.net.http.HttpMessage;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.net.address.ProxyConfig;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * To let classes which use an HTTP connection to be independent from the connection type,
 * but supporting both types (socket and browser connection) 
 *
 * @see HttpSocketConnection
 * @see HttpBrowserConnection
 * 
 */
public abstract class HttpConnection implements HttpMessage {

    /**
     * HttpBrowserConnection rejects both setters with IllegalArgumentException. Only a socket
     * connection accepts a proxy or socket factory.
     */
    public abstract void setBaseSocketFactory(BaseSocketFactory baseSocketFactory);
    public abstract void setProxyAddressPortProvider(ProxyConfig proxyAddressPortProvider);

    /**
     * Fills the caller's response object in place rather than returning a new one.
     */
    public abstract void send(HttpRequest request, HttpResponse response) throws IOException;
    
    /**
     * @return the <code>Socket</code> used by the <code>HttpConnection</code>,
     * used to let the user to check the SSL peer certificates for instance
     */
    public abstract Socket getBaseSocket();    

    /**
     * @return the SSL server certificate chain
     * in order to let the user to check the SSL server certificate chain
     */
    public abstract Vector<CertificateInfo> getCertificateChain();

    /** Internally used to close connection up if necessary */
    abstract void close();
    
}
