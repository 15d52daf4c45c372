package com.fenbefen.http;

import com.fenbefen.net.http.HttpMessage;
import com.fenbefen.net.address.ProxyConfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reusable for several requests: reset restores GET, "/", HTTP/1.0 and no headers or body.
 */
public class HttpRequest implements HttpMessage {

    public static final String METHOD_POST     = "POST";
    public static final String METHOD_GET      = "GET";

    private String requestMethod;          // POST or GET, for instance
    private String requestUri;             // /image.gif or full URL
    private String requestVersion;         // HTTP/1.0
    private Hashtable<String, String> headers;
    private byte[] body;
    private boolean sendContentLength;
    
    /** Constructor. */
    public HttpRequest() {
        headers = new Hashtable<String, String>();
        body = null;
        // Not touched by reset or clearBody, so the last value given to setBody persists.
        sendContentLength = false;
        reset();
    }

    /** Resets the HTTP request, it initializes method, 'requestUri', version, 'headers' and 'body'. */
    public void reset() {
        requestMethod = HttpRequest.METHOD_GET;
        requestUri = "/";
        requestVersion = "HTTP/1.0";
        clearHeaders();
        clearBody();
    }
    
    /** 
     * Sets the HTTP request method.
     * 
     * @param requestMethod the HTTP request method
     */
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Returns the HTTP request method.
     *
     * @return the HTTP request method
     */
    public String getRequestMethod() {
        return requestMethod;
    }

    /** 
     * Sets the HTTP request URI.
     *
     * @param requestUri the HTTP request URI
     */
    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    /** 
     * Returns the HTTP request URI.
     *
     * @return the HTTP request URI
     */
    public String getRequestUri() {
        return requestUri;
    }

    /** Sets the HTTP minor version, 0 or 1 */
    public void setHttpMinorVersion(int minorVersion) {
        // Any value other than 1 gives HTTP/1.0; for example 2 or -1 both yield "HTTP/1.0".
        requestVersion = (minorVersion == 1) ? "HTTP/1.1" : "HTTP/1.0";
    }

    /** Clears all headers */
    public void clearHeaders() {
        headers.clear();
    }

    /**
     * Sets an HTTP header.
     *
     * @param name the header name
     * @param value the header value
     */
    public void setHeader(String name, String value) {
        // put is case-sensitive, unlike getHeader. Setting "host" while "Host" exists keeps two
        // keys; toBytes replaces every case variant of the Host and Content-Length headers it sets.
        headers.put(name, value);
    }
    
    /** 
     * Returns the headers.
     *
     * @return as Hashtable<String, String>
     */
    public Hashtable<String, String> getHeaders() {
        // Returns the live table, so changes made through it alter this request.
        return headers;
    }
        
    public void clearBody() {
        body = null;        
    }
    
    /**
     * Sets the body of the request.
     *
     * @param body the body of the request, may be null
     */
    public void setBody(byte[] body, boolean sendContentLength) {
        this.body = body;
        this.sendContentLength = sendContentLength;            
    }    

    /**
     * Returns the body of the request.
     *
     * @return the body of the request, may be null
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * Returns the HTTP representation of the request.
     *
     * @return the HTTP representation
     */
    public byte[] toBytes(ProxyConfig targetAddressPortProvider, ProxyConfig proxyAddressPortProvider) {

        // toBytes alters the request: the Content-Length and Host headers stay in the table
        // afterwards. A 5-byte body gives "Content-Length: 5". With sendContentLength false, a
        // Content-Length set earlier is left as it was.
        if(sendContentLength && body != null){
            removeHeaderIgnoreCase("Content-Length");
            setHeader("Content-Length", "" + body.length);
        }

        // re-put the current host for http, in any case
        removeHeaderIgnoreCase("Host");
        if(targetAddressPortProvider.getPort() == 80) {
            setHeader("Host", targetAddressPortProvider.getHost());
        }
        else {
            setHeader("Host", targetAddressPortProvider.getHost() + ":" + targetAddressPortProvider.getPort());
        }
        
        // request line
        StringBuffer sb = new StringBuffer();
        sb.append(requestMethod);
        sb.append(' ');
        
        // through a proxy the absolute URI is sent
        if(proxyAddressPortProvider != null && proxyAddressPortProvider.getHost() != null) {
            sb.append("http");
            sb.append("://");
            sb.append(targetAddressPortProvider.getHost());
            if(targetAddressPortProvider.getPort() != 80){
                sb.append(':');
                sb.append(targetAddressPortProvider.getPort());
            }
        }
        
        sb.append(requestUri);
        sb.append(' ');
        sb.append(requestVersion);
        sb.append('\r');
        sb.append('\n');

        // headers block
        String name = null;
        String value = null;
        // Each header becomes "Name: value\r\n" in Hashtable order. The extra CRLF after the loop
        // ends the header block.
        Enumeration headerNames = headers.keys();
        while(headerNames.hasMoreElements()){
            name = (String) headerNames.nextElement();
            value = getHeader(name);
            sb.append(name);
            sb.append(':');
            sb.append(' ');
            sb.append(value);
            sb.append('\r');
            sb.append('\n');
        }
        sb.append('\r');
        sb.append('\n');
        // String.getBytes() uses the platform default charset, so non-ASCII header text depends on
        // the runtime.
        byte[] header = sb.toString().getBytes();

        // no body
        if(body == null) {
            return header;
        }

        // body block
        int headerLength = header.length;
        int bodyLength = body.length;
        // The body is appended unchanged after the header bytes; for example 120 header bytes and
        // 5 body bytes make a 125-byte array.
        byte[] firstByte = new byte[headerLength + bodyLength];
        System.arraycopy(header, 0, firstByte, 0, headerLength);
        System.arraycopy(body, 0, firstByte, headerLength, bodyLength);
        return firstByte;
    }

    /**
     * Returns the specified HTTP request header.
     *
     * @param name the header name
     *
     * @return the header value, if present, null otherwise
     */
    public String getHeader(String name) {
        // Case-insensitive; the first match in enumeration order wins.
        Enumeration nameEnum = headers.keys();

        String currentName = null;

        boolean found = false;
        while(!found && nameEnum.hasMoreElements()){
            currentName = (String) nameEnum.nextElement();
            found = currentName.equalsIgnoreCase(name);
        }
        if(!found) {
            return null;
        }
        return headers.get(currentName);
    }

    /** Removes every header whose name equals the given one, ignoring case. */
    private void removeHeaderIgnoreCase(String name) {
        for (String current : new ArrayList<String>(headers.keySet())) {
            if (current.equalsIgnoreCase(name)) {
                headers.remove(current);
            }
        }
    }


    /**
     * Returns a readable description of the request,
     * that is, request line, headers and body size.
     *
     * @return a readable description of the request
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // request line
        sb.append("requestMethod=\"" + requestMethod + "\"");
        sb.append(", requestURI=\"" + requestUri + "\"");
        sb.append(", requestVersion=\"" + requestVersion + "\"");
        sb.append(", headers=(");
        String headerName = null;
        String headerValue = null;
        Enumeration headerNames = headers.keys();
        while(headerNames.hasMoreElements()){
            headerName = (String) headerNames.nextElement();
            headerValue = getHeader(headerName);
            sb.append('[');
            sb.append('"');
            sb.append(headerName);
            sb.append('"');
            sb.append('=');
            sb.append('"');
            sb.append(headerValue);
            sb.append('"');
            sb.append(']');
            if(headerNames.hasMoreElements()){
                sb.append(", ");
            }
        }
        sb.append(')');
        // body
        sb.append(", body=");
        if(body == null){
            sb.append("empty");
        }
        else{
            sb.append(body.length + " Bytes");
        }

        return sb.toString();
    }
}
