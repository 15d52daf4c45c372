package com.fenbefen.http;

import com.fenbefen.net.http.HttpMessage;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds one parsed response and is refilled for each new one. Header names are stored as given,
 * but getHeader matches them case-insensitively.
 */
public class HttpResponse implements HttpMessage {

    private String httpVersion;        // "HTTP/1.0" or "HTTP/1.1"
    private int minorVersion;        // 0=1.0, 1=1.1
    private int statusCode;          // 200
    private String reasonPhrase;     // "OK"

    private Hashtable<String, String> headers;
        
    private byte[] body;

    /**
     * Constructor.
     */
    public HttpResponse() {
        headers = new Hashtable<String, String>();
        body = null;
        reset();
    }

    /**
     * Returns the HttpVersion minor version.
     *
     * @return the HttpVersion minor version
     */
    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * Returns the HTTP version string.
     *
     * @return the HTTP version string
     */
    public String getHttpVersion() {
        return httpVersion;
    }

    /**
     * Returns the status code.
     *
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the status code.
     *
     * @param statusCode the status code
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the reason phrase.
     *
     * @return the reason phrase
     */
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * Sets the reason phrase.
     *
     * @param reasonPhrase the reason phrase
     */
    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * Returns an <code>Enumeration</code> of the present HTTP headers.
     *
     * @return the header names <code>Enumeration</code>
     */
    public Enumeration<String> getHeaderNames() {
        return headers.keys();
    }

    /**
     * Returns the HTTP response header specified by its name.
     *
     * @param name the header name
     *
     * @return the header value, if present, null otherwise
     */
    public String getHeader(String name) {
        // Case-insensitive linear scan, so "content-length" finds a key stored as
        // "Content-Length". If two keys differ only in case, whichever the enumeration yields
        // first wins.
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

    /**
     * Returns the HTTP response header specified by its name,
     * as int.
     *
     * @param name the header name
     * @return the header value as int, if present, -1 otherwise
     */
    public int getIntHeader(String name){
        String header = getHeader(name);
        if(header == null){
            return -1;
        }

        // An absent header and a non-numeric value both give -1. For example "12abc" yields -1,
        // the same as a missing header.
        int value = -1;
        try {
            value = Integer.parseInt(header);
        }
        catch(NumberFormatException nfe){}
        return value;
    }

    /**
     * Returns the body of the response.
     * @return the body of the response, may be null
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * Loads the HTTP response status line.
     *
     * @param statusLine the HTTP status line
     *
     * @throws HttpException if the <code>statusLine</code> is corrupted or
     *         its version is unknown
     */
    public void parseStatusLine(String statusLine) throws HttpException {
        // Expects "version SP code SP reason" with the trailing CR still present. A line without
        // '\r' is rejected. Only the first two spaces split, so the reason may contain spaces. For
        // example "HTTP/1.1 404 Not Found\r\n" gives version "HTTP/1.1", code 404 and reason "Not
        // Found".
        int position = statusLine.indexOf(' ');
        if(position == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + statusLine);
        }

        int next = statusLine.indexOf(' ', position + 1);
        if(next == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + statusLine);
        }

        int r = statusLine.indexOf('\r', next + 1);
        if(r == -1) {
            throw new HttpException("Incorrect response from the HTTP server: " + statusLine);
        }

        httpVersion = statusLine.substring(0, position);
        if(httpVersion.equals("HTTP/1.0")) {
            minorVersion = 0;
        }
        else if(httpVersion.equals("HTTP/1.1")) {
            minorVersion = 1;
        }
        else {
            // Cleared before throwing so a rejected line does not leave the previous response's
            // minor version. httpVersion already holds the unknown string at this point.
            // statusCode and reasonPhrase keep their old values.
            minorVersion = -1;
            throw new HttpException("Unknown HTTP version from the HTTP server: " + httpVersion);
        }

        String stringStatus = statusLine.substring(position + 1, next);
        try {
            statusCode = Integer.parseInt(stringStatus);
        }
        catch(NumberFormatException e) {
            throw new HttpException("Invalid statusCode from the HTTP server: " + stringStatus);
        }

        reasonPhrase = statusLine.substring(next + 1, r);

        // Reached only after a fully successful parse; any exception above leaves the earlier
        // headers and body in place. During a 100 Continue loop, this drops the interim response's
        // headers before the final one is read.
        headers.clear();
        body = null;
    }

    /**
     * Adds an HTTP header.
     *
     * @param name  the header name
     * @param value the header value
     */
    public void addHeader(String name, String value) {
        setHeader(name, value, false);
    }

    /**
     * Sets an HTTP header.
     *
     * @param name  the header name
     * @param value the header value
     * @param replace true if the old values must be erased,
     * add otherwise
     */
    public void setHeader(String name, String value, boolean replace) {
        // With replace false, values merge into one comma-separated entry: adding "b" to an
        // existing "a" stores "a, b". The merged value is put under the name passed now.
        if(replace){
            headers.put(name, value);
        }
        else{
            String current = getHeader(name);
            if(current == null) {
                headers.put(name, value);
                return;
            }
            Enumeration<String> keys = headers.keys();
            while(keys.hasMoreElements()){
                String key = keys.nextElement();
                if(key.equalsIgnoreCase(name)){
                    headers.remove(key);
                    break;
                }
            }
            headers.put(name, current + ", " + value);
        }
    }

    /**
     * Sets the body of the response.
     *
     * @param body the body of the response, may be null
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Reset the HTTP response, it initializes 'statusCode', 'headers' and 'body'.
     */
    public void reset() {
        // -1 for minorVersion and statusCode means nothing has been parsed yet.
        httpVersion = "HTTP/-.-";
        minorVersion = -1;
        statusCode = -1;
        reasonPhrase = "Unknown";
        headers.clear();
        body = null;
    }

    /**
     * @return a readable description of the HTTP response
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // status line
        sb.append("httpVersion=\"" + httpVersion + "\", statusCode=\"" + statusCode + "\", reasonPhrase=\"" + reasonPhrase + "\"");

        // headers
        sb.append(", headers=(");
        // Headers are listed in Hashtable enumeration order, not insertion order.
        Enumeration headerNames = headers.keys();
        String headerName = null;
        String headerValue = null;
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
        if (body == null) {
            sb.append("empty");
        } else {
            sb.append(body.length + " Bytes");
        }

        return sb.toString();
    }

}
