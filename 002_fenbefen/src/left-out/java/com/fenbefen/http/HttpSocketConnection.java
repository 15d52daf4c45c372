package com.fenbefen.http;

import com.fenbefen.net.http.Http10ResponseReader;
import com.fenbefen.net.http.Http11ResponseReader;
import com.fenbefen.net.socket.http.protocol.HttpSession;
import com.fenbefen.net.http.ResponseHandler;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.net.address.ProxyConfig;
import com.fenbefen.net.http.HttpMessage;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

/**
 * Implementation subclass of the <code>HttpConnection</code> class,
 * for legacy sockets
 */
public class HttpSocketConnection extends HttpConnection implements HttpMessage {

    private ProxyConfig targetAddressPortProvider = null;
    private boolean secure = false; 

    private BaseSocketFactory baseSocketFactory = null;
    private ProxyConfig proxyAddressPortProvider = null; 

    /**
     * Created on the first send and reused for every later send. The reader picked from the first
     * response's HTTP version stays for the life of the connection.
     */
    private ResponseHandler handler = null;
    private HttpSession session = null;
    
    /**Constructor. */
    HttpSocketConnection(ProxyConfig targetAddressPortProvider, boolean secure) throws SocketException {

        // mandatory
        if(targetAddressPortProvider == null) {
            throw new SocketException("mandatory targetAddressPortProvider is null");
        }
        this.targetAddressPortProvider = targetAddressPortProvider;
        
        this.secure = secure;
    }

    /** 
     * Sets the socket factory for this connection http connection.
     */
    @Override
    public void setBaseSocketFactory(BaseSocketFactory baseSocketFactory) {
        this.baseSocketFactory = baseSocketFactory;
    }

    /** Sets the HTTP proxy address */
    @Override
    public void setProxyAddressPortProvider(ProxyConfig p) {
        this.proxyAddressPortProvider = p;
    }

    /** Sends the HTTP request to the server */
    @Override
    public synchronized void send(HttpRequest request, HttpResponse response) throws IOException {
        // establish socket and HTTP session 
        if(session == null) {
            // send is synchronized so concurrent requests do not interleave on the one shared
            // session. The session is opened once and kept for later sends.
            session = new HttpSession(targetAddressPortProvider, proxyAddressPortProvider, baseSocketFactory, secure);
        }
        
        // send request
        session.write(request);

        // read response, repeated while the server answers 100 Continue
        boolean repeat = true;
        // The request is written once. Each interim 100 response is read and replaced, because
        // parseStatusLine clears headers and body; the loop ends holding the final response.
        do {
            // status line
            response.parseStatusLine(session.readResponseLine());

            if(handler == null){
                // choose 1.0 or 1.1
                if(response.getMinorVersion() == 1){
                    handler = new Http11ResponseReader(session);
                }
                else{
                    handler = new Http10ResponseReader(session);
                }
            }

            handler.readResponse(response);

            repeat = (response.getStatusCode() == 100);
            
        } while(repeat);
    }

    /** 
     * Returns the <code>Socket</code> used by the <code>HttpConnection</code>,
     * in order to let the user to check the SSL server certificates
     * 
     * @return the <code>Socket</code> used by the <code>HttpConnection</code>,
     * for instance to check the SSL peer certificates
     */
    @Override
    public Socket getBaseSocket(){
        // Before the first send the session is null, so this throws NullPointerException.
        // getCertificateChain returns null in that state instead.
        return session.getSocket();
    }

    /**
     * Returns the SSL server certificate chain, for instance to
     * let the users check their validity
     * 
     * @return the SSL server certificate chain
     * in order to let the user to check the SSL server certificate chain
     */
    @Override
    public Vector<CertificateInfo> getCertificateChain(){
        if(session == null) {
            return null;
        }
        return session.getServerCertificates();
    }
    
    /** Closes the connection */
    @Override
    void close(){
        // clean connection
        if(session != null) {
            // Does nothing before the first send, when no session exists yet.
            session.close(); 
        }
    }

    
}
