/*
 * Holds a parsed HTTP response: version string and its code, status, reason phrase, headers and
 * body. parseStatusLine fills the first four from a raw status line that must still end in CR and
 * clears the headers and body; callers then add headers and set the body. Header names keep the
 * casing first stored but are looked up ignoring case, and repeated names are merged into one
 * comma-separated value unless overwrite is requested.
 */
package com.fenbefen.http.connection;

import com.fenbefen.http.connection.internal.HttpConstants;

import java.util.Enumeration;
import java.util.Hashtable;

public class HttpResponse implements HttpConstants
{
  private String       httpVersion;
  /**
   * 0 for HTTP/1.0, 1 for HTTP/1.1, and -1 when unset or unrecognised.
   */
  private int          versionCode;
  private int          statusCode;
  private String       reasonPhrase;
  private Hashtable    headers;
  private byte[]       body;

  public HttpResponse()
  {
    this.httpVersion = "HTTP/-.-";
    this.versionCode = -1;
    this.statusCode = -1;
    this.reasonPhrase = "Unknown";
    this.headers = new Hashtable();
    this.body = null;
    reset();
  }

  public int getVersionCode()
  {
    return versionCode;
  }

  public String getHttpVersion()
  {
    return httpVersion;
  }

  public int getStatusCode()
  {
    return statusCode;
  }

  public void setStatusCode(int statusCode)
  {
    this.statusCode = statusCode;
  }

  public String getReasonPhrase()
  {
    return reasonPhrase;
  }

  public void setReasonPhrase(String reasonPhrase)
  {
    this.reasonPhrase = reasonPhrase;
  }

  public Enumeration getHeaderNames()
  {
    return headers.keys();
  }
  public String getHeader(String key)
  {
    String headerKey = findHeaderKey(key);
    if (headerKey == null)
      return null;
      
    return (String) headers.get(headerKey);
  }

  /** The stored key equal to key in any case, the first in enumeration order, or null. */
  private String findHeaderKey(String key)
  {
    boolean found = false;
    String headerKey = null;
    
    Enumeration en = headers.keys();
    
    while (!found && en.hasMoreElements())
    {
      headerKey = (String) en.nextElement();
      found = headerKey.equalsIgnoreCase(key);
    }
    
    return found ? headerKey : null;
  }
  /**
   * Returns -1 when the header is missing or its value does not parse as an int; for example, "42"
   * gives 42, while " 42" gives -1 because parseInt rejects spaces.
   */
  public int getIntHeader(String key)
  {
    String value = getHeader(key);
    if (value == null)
      return -1;
    
    int val = -1;
    try
    {
      val = Integer.parseInt(value);
    }
    catch (NumberFormatException e)
    {
      val = -1;
    }
    
    return val;
  }
  public byte[] getBody()
  {
    return body;
  }
  
 
  // status-line := http-version SP status-code SP reason-phrase CR
  public void parseStatusLine(String line) throws HttpException
  {
    // Trace: "HTTP/1.1 200 OK\r\n" gives version HTTP/1.1 (code 1), status 200 and reason "OK".
    // The reason ends at the first CR after the second space, so a line without a CR is rejected.
    int firstSpace = line.indexOf(' ');
    if (firstSpace == -1)
    {
      throw new HttpException("Incorrect response from the HTTP server: " + line);
    }
    int secondSpace = line.indexOf(' ', firstSpace + 1);
    if (secondSpace == -1)
    {
      throw new HttpException("Incorrect response from the HTTP server: " + line);
    }
    int crIndex = line.indexOf('\r', secondSpace + 1);
    if (crIndex == -1)
    {
      throw new HttpException("Incorrect response from the HTTP server: " + line);
    }
    
    httpVersion = line.substring(0, firstSpace);
    if (httpVersion.equals("HTTP/1.0"))
      versionCode = 0;
    else if (httpVersion.equals("HTTP/1.1"))
      versionCode = 1;
    else
    {
      versionCode = -1;
      // At this point httpVersion already holds the new text, while status, reason, headers and
      // body keep their earlier values; the same holds for a bad status code below.
      throw new HttpException("Unknown HTTP version from the HTTP server: " + httpVersion);
    }
    
    String statusText = line.substring(firstSpace + 1, secondSpace);
    
    try
    {
      statusCode = Integer.parseInt(statusText);
    }
    catch (NumberFormatException e)
    {
      throw new HttpException("Invalid statusCode from the HTTP server: " + statusText);
    }
    
    reasonPhrase = line.substring(secondSpace + 1, crIndex);
    
    // Headers and body are cleared only after a fully valid line, so each 100 Continue round in
    // HttpConnection starts with an empty header set.
    headers.clear();
    body = null;
  }
  public void addHeader(String key, String value)
  {
    addHeader(key, value, false);
  }
  
  /**
   * Without overwrite, a name matching an existing one in any case is appended to the stored
   * entry; for example, Via a then via b gives Via: "a, b". With overwrite, only the exact key is
   * replaced, and a differently-cased entry stays in place.
   */
  public void addHeader(String key, String value, boolean overwrite)
  {
    if (overwrite)
    {
      headers.put(key, value);
      return;
    }
    
    String headerKey = findHeaderKey(key);
    if (headerKey == null)
      headers.put(key, value);
    else
      headers.put(headerKey, headers.get(headerKey) + ", " + value);
  }
  public void setBody(byte[] body)
  {
    this.body = body;
  }
  public void reset()
  {
    this.httpVersion = "HTTP/-.-";
    this.versionCode = -1;
    this.statusCode = -1;
    this.reasonPhrase = "Unknown";
    this.headers.clear();
    this.body = null;
  }

  public String toString() 
  {
    StringBuffer b = new StringBuffer();

    b.append("httpVersion=\"");
    b.append(this.httpVersion);
    b.append("\", statusCode=\"");
    b.append(this.statusCode);
    b.append("\", reasonPhrase=\"");
    b.append(this.reasonPhrase);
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
