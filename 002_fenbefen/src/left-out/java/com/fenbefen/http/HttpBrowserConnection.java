/*
 * Sends an HttpRequest through the platform URLConnection instead of a managed socket, and fills
 * an HttpResponse from the reply. send stores the request and response in fields and hands this
 * object to Permission.callbackPermission. connect reads those fields, so send must run first.
 * connect builds an http or https URL from the target host, port and request URI, copies the
 * request headers across, writes any POST body, then copies the response headers and body back.
 * Socket, proxy, certificate and close operations all throw IllegalArgumentException, because the
 * URLConnection handles them itself.
 */
package com.fenbefen.http;

import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.security.cert.CertificateInfo;
import com.fenbefen.socket.BaseSocketFactory;
import com.fenbefen.system.io.LineReader;
import com.fenbefen.net.address.ProxyConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Implementation subclass of the <code>HttpConnection</code> class,
 * relying on the Java <code>URLConnection</code>
 * 
 */
public class HttpBrowserConnection extends HttpConnection implements PermissionCallback {

    private ProxyConfig targetAddressPortProvider = null;
    private boolean secure = false; 

    /**
     * Set only by send and read by connect; until send runs, both are null.
     */
    private HttpRequest request = null;
    private HttpResponse response = null;

    /**
      * Constructor.
      */
    HttpBrowserConnection(ProxyConfig targetAddressPortProvider, boolean proxyOff,
        boolean secure) throws SocketException {

        // mandatory
        if(targetAddressPortProvider == null) {
            throw new SocketException("mandatory targetAddressPortProvider is null");
        }
        this.targetAddressPortProvider = targetAddressPortProvider;
        
        this.secure = secure;
    }

    /** Not supported by this connection type */
    @Override
    public void setBaseSocketFactory(BaseSocketFactory baseSocketFactory) {
        // Socket choice belongs to URLConnection here, so the factory's Socks5 setup does not
        // apply to this type.
        throw new IllegalArgumentException("Cannot set baseSocketFactory in HttpBrowserConnection");
    }

    /** Not supported by this connection type */
    @Override
    public void setProxyAddressPortProvider(ProxyConfig proxyAddressPortProvider) {
        throw new IllegalArgumentException("Cannot set proxyAddressPortProvider in HttpBrowserConnection");
    }

    /** Sends the HTTP request to the server */
    @Override
    public void send(HttpRequest request, HttpResponse response) throws IOException {
        this.request = request;
        this.response = response;
        
        // connect with permission
        int requestId = 0;
        // Any exception returned rather than thrown is rethrown below. An IOException passes
        // through unchanged, and anything else is wrapped in an IOException, so callers see only
        // IOException.
        Exception exception =  Permission.callbackPermission(this, 8L, requestId);
        if(exception != null){
            if(exception instanceof IOException){
                throw (IOException) exception;
            }
            else{
                throw new IOException("Error during HTTP request: " + exception);
            }
        }
    }

    /**
     * It connects to the server.
     *
     * @param requestId is provided to make the distinction between different requests
     *
     * @throws Exception if it encounters a network error
     */
    public void connect(int requestId) throws Exception{

        // http or https
        String scheme = ((secure) ? "https" : "http");

        // new url
        URLConnection urlc =
            new URL(scheme, targetAddressPortProvider.getHost(), targetAddressPortProvider.getPort(), request.getRequestUri()).openConnection();

        // Caching is turned off so that every call reaches the server.
        urlc.setAllowUserInteraction(true);
        urlc.setUseCaches(false);

        // Only an HttpURLConnection accepts a method name. The ENGLISH locale makes the
        // uppercasing independent of the default locale, so "post" becomes "POST".
        if(urlc instanceof HttpURLConnection){
            ((HttpURLConnection) urlc).setRequestMethod(request.getRequestMethod().toUpperCase(Locale.ENGLISH));
        }

        // POST enables output so that getOutputStream below is allowed. Other methods only read
        // the response.
        if(request.getRequestMethod().equalsIgnoreCase(HttpRequest.METHOD_POST)){
            urlc.setDoOutput(true);
        }
        else{
            urlc.setDoInput(true);
        }

        // add headers
        Enumeration headerNames = request.getHeaders().keys();
        String headerName = null;
        String headerValue = null;
        while(headerNames.hasMoreElements()){
            headerName = (String) headerNames.nextElement();
            // getHeader matches names ignoring case, and setRequestProperty replaces any earlier
            // value for the same name.
            urlc.setRequestProperty(headerName, request.getHeader(headerName));
        }

        // send POST request body
        if(request.getRequestMethod().equalsIgnoreCase(HttpRequest.METHOD_POST)){
            // getOutputStream connects implicitly, so the body is written before the explicit
            // connect call.
            OutputStream os = urlc.getOutputStream();
            os.write(request.getBody());
            os.close();
        }

        // reset
        response.reset();

        boolean ok = true;
        try{
            urlc.connect();
        }
        catch(IOException ioe){
            ok = false;
            throw ioe;
        }

        // status code
        if(ok){
            response.setStatusCode(200);
            response.setReasonPhrase("OK");
        }

        // response headers
        int headerIndex = 0;
        while(true){
            // For HttpURLConnection, index 0 usually has a null key and the status line as its
            // value, so that entry is skipped. The loop stops at the first index where both the
            // key and the value are null. addHeader joins repeated names, so two Set-Cookie lines
            // become "a, b".
            headerName = urlc.getHeaderFieldKey(headerIndex);
            headerValue = urlc.getHeaderField(headerIndex);
            headerIndex++;
            if(headerName == null && headerValue == null){
                break;
            }
            if(headerName != null && headerValue != null){
                response.addHeader(headerName, headerValue);
            }
        }

        // response body
        int contentLength = urlc.getContentLength();
        InputStream is = urlc.getInputStream();
        byte[] body = null;
        try{
            if(contentLength < 1){
                body = LineReader.readFully(is);
            }
            else{
                body = LineReader.readFully(is, contentLength);
            }
        }
        finally{
            // The stream is closed in finally, so it is released even when reading fails and the
            // body is never set.
            is.close();
        }
        response.setBody(body);

        Runtime.getRuntime().gc();
    }

    /** It doesn't connect as there is no permission, fails with an IOException instead */
    public void connectWithoutPermission(int requestId) throws Exception{
        // The message names the target host and port that could not be reached.
        throw new IOException("No permission to connect to " + targetAddressPortProvider.getHost() + ":" + targetAddressPortProvider.getPort());
    }

    /** Not supported by this connection type */
    @Override
    public Socket getBaseSocket() {
        throw new IllegalArgumentException("Cannot get baseSocket from HttpBrowserConnection");
    }

    /** Not supported by this connection type */
    @Override
    public Vector<CertificateInfo> getCertificateChain() {
        throw new IllegalArgumentException("Cannot get certificateChain from HttpBrowserConnection");
    }

    /** Not supported by this connection type */
    @Override
    void close(){
        // HttpConnectionFactory.closeConnection calls close only for an HttpSocketConnection, so
        // it never reaches this throw.
        throw new IllegalArgumentException("Cannot close connection in HttpBrowserConnection");
    }
    
    
}
