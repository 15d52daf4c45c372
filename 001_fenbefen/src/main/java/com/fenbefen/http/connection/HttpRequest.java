/*
 * Holds an outgoing HTTP request (method, URI, version string, headers in a Hashtable and an
 * optional body) and serialises it into the bytes sent on the wire. Header lookup ignores case,
 * while storage keeps the caller's key. toBytes rewrites Host and optionally Content-Length, then
 * builds the request line and the header block, using an absolute URI when a proxy host is
 * present. After construction or reset the request is GET "/" HTTP/1.0 with no headers and no
 * body.
 */
package com.fenbefen.http.connection;

import com.fenbefen.http.connection.internal.HttpConstants;
import com.fenbefen.jtalk.net.HostPortProvider;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class HttpRequest implements HttpConstants
{
  public static final String POST_METHOD       = "POST";
  public static final String GET_METHOD        = "GET";
  
  private String     requestMethod;
  private String     requestURI;
  
  private String     requestVersion;

  private Hashtable  headers;
  private byte[]     body;
  /**
   * When true, toBytes sets Content-Length from the body length. reset does not clear this flag,
   * so it carries over to the next request until setBody changes it.
   */
  private boolean    contentLengthHeader;

  public HttpRequest()
  {
    this.requestMethod = GET_METHOD;
    this.requestURI = "/";        
    
    this.requestVersion = "HTTP/1.0";
    
    this.headers = new Hashtable();
    this.body = null;
    this.contentLengthHeader = false;
    reset();
  }
  public void reset()
  {
    this.requestMethod = GET_METHOD;
    this.requestURI = "/";        
    
    this.requestVersion = "HTTP/1.0";

    clearHeaders();
    clearBody();
  }

  public void setRequestMethod(String requestMethod) 
  {
    this.requestMethod = requestMethod;
  }

  public String getRequestMethod() 
  {
    return this.requestMethod;
  }

  public void setRequestURI(String requestURI) 
  {
    this.requestURI = requestURI;
  }

  public String getRequestURI() 
  {
    return this.requestURI;
  }

  /**
   * Only 1 selects HTTP/1.1; any other value, including 0 or 2, gives HTTP/1.0.
   */
  public void setRequestVersion(int requestVersion) 
  {
    this.requestVersion = (requestVersion==1) ? "HTTP/1.1" : "HTTP/1.0";
  }
  
  public void clearHeaders()
  {
    this.headers.clear();
  }

  /**
   * Stored under the exact key. A differently-cased existing key is kept, and both are sent; only
   * Host and Content-Length are replaced in every case by toBytes.
   */
  public void setHeader(String key, String value)
  {
    this.headers.put(key, value);
  }

  public Hashtable getHeaders()
  {
    return this.headers;
  }
  
  public void clearBody()
  {
    this.body = null;
  }
  
  /**
   * Replaces both the body and the auto-length flag; passing false stops later updates, but a
   * Content-Length already stored by toBytes stays in the headers.
   */
  public void setBody(byte[] body, boolean autoSetContentLength)
  {
    this.body = body;
    
    this.contentLengthHeader = autoSetContentLength;
  }
  public byte[] getBody()
  {
	  return this.body;
  }
  
  /**
   * Changes headers: Content-Length (if enabled) and Host are put on each call, replacing earlier
   * values under any case of the key.
   */
  public byte[] toBytes(HostPortProvider hostPortProvider, HostPortProvider proxyAddressPortProvider)
  {
    if (this.contentLengthHeader && this.body != null)
    {
      removeHeader("Content-Length");
      setHeader("Content-Length", "" + this.body.length);
    }
    
    removeHeader("Host");
    // DEFAULT_PORT is left out of Host; for example, host h on port 8080 gives "h:8080".
    if (hostPortProvider.getPort() == DEFAULT_PORT)
        setHeader("Host", hostPortProvider.getHost());
    else
        setHeader("Host", hostPortProvider.getHost() + ":" + hostPortProvider.getPort());

    StringBuffer b = new StringBuffer();
    
    b.append(this.requestMethod);
    b.append(' ');
    // through a proxy the request line carries the absolute URI
    if (proxyAddressPortProvider != null && proxyAddressPortProvider.getHost() != null)
    {
      b.append("http");
      b.append("://");
      b.append(hostPortProvider.getHost());
      if (hostPortProvider.getPort() != DEFAULT_PORT)
      {
        b.append(':');
        b.append(hostPortProvider.getPort());
      }
    }

    b.append(this.requestURI);
    b.append(' ');
    b.append(this.requestVersion);
    b.append("\r\n");
    
    // Header lines come out in Hashtable enumeration order, not in insertion order.
    Enumeration headersKeys = this.headers.keys();
    String key = null;
    String value = null;
    while (headersKeys.hasMoreElements())
    {
      key = (String) headersKeys.nextElement();
      value = getHeader(key);
      
      b.append(key);
      b.append(": ");
      b.append(value);
      b.append("\r\n");
    }
    
    b.append("\r\n");
    
    // getBytes uses the platform default charset, so the encoding of non-ASCII header text depends
    // on the JVM's setting.
    byte[] header = b.toString().getBytes();
    if (this.body == null)
      return header;
    else
    {
      // The header block and the body are copied into one new array; for example, 120 header bytes
      // and a 30-byte body give a 150-byte result with the body at offset 120.
      byte[] request = new byte[header.length + this.body.length];
      System.arraycopy(header, 0, request, 0, header.length);
      System.arraycopy(this.body, 0, request, header.length, this.body.length);
      
      return request;
    }
  }
  
  /**
   * Removes through the key-set iterator, so every key matching in any case is dropped without a
   * concurrent-modification error.
   */
  private void removeHeader(String key)
  {
    for (Iterator it = headers.keySet().iterator(); it.hasNext();)
    {
      if (((String) it.next()).equalsIgnoreCase(key))
        it.remove();
    }
  }

  /**
   * Linear scan that returns the value of the first key, in enumeration order, that matches
   * ignoring case, or null when none does.
   */
  public String getHeader(String key)
  {
    boolean found = false;
    String headerKey = null;
    
    Enumeration en = headers.keys();
    
    while (!found && en.hasMoreElements())
    {
      headerKey = (String) en.nextElement();
      found = headerKey.equalsIgnoreCase(key);
    }
    
    if (!found)
      return null;
      
    return (String) headers.get(headerKey);
  }
  
  public String toString() 
  {
    StringBuffer b = new StringBuffer();

    b.append("requestMethod=\"");
    b.append(this.requestMethod);
    b.append("\", requestURI=\"");
    b.append(this.requestURI);
    b.append("\", requestVersion=\"");
    b.append(this.requestVersion);
    b.append("\", headers=(");
    Enumeration keys = this.headers.keys();
    String key = null, value = null;
    while (keys.hasMoreElements()) 
    {
      key = (String) keys.nextElement();
      value = getHeader(key);
      b.append("[\"");
      b.append(key);
      b.append("\"=\"");
      b.append(value);
      b.append("\"]");
      if (keys.hasMoreElements())
        b.append(", ");
    }
    b.append("), body=");
    if (this.body == null)
    {
      b.append("empty");
    }
    else
    {
      b.append(this.body.length + " Bytes");
    }

    return (b.toString());
  }
}
