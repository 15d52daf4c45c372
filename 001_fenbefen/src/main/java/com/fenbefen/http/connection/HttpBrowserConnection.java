/*
 * Performs an HTTP exchange through the platform URLConnection rather than a socket of its own,
 * behind a network-I/O permission check. execute stores the request and response in fields and
 * passes itself to Permission as the callback. onGranted then builds the URL from the target host,
 * port and request URI, sends the method, headers and any POST body, and fills the response with a
 * status, the headers and the body. onDenied raises an IOException naming the target, and the
 * socket, proxy, factory, certificate and close operations all throw IllegalArgumentException.
 */
package com.fenbefen.http.connection;

import com.fenbefen.http.connection.internal.HttpConstants;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.security.Permission;
import com.fenbefen.security.PermissionCallback;
import com.fenbefen.system.io.StreamUtils;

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

public class HttpBrowserConnection extends BaseConnection implements PermissionCallback
{
  private HostPortProvider addressPortProvider;
  private boolean ssl;
  /**
   * Set by execute so that the permission callbacks, which receive only a permission ID, can reach
   * the current exchange.
   */
  private HttpRequest request;
  private HttpResponse response;
  
  HttpBrowserConnection(HostPortProvider targetAddressPortProvider, boolean doEquip, boolean ssl) throws SocketException
  {
    this.addressPortProvider = null;
    this.ssl = false;
    this.request = null;
    this.response = null;

    if (targetAddressPortProvider == null)
      throw new SocketException("mandatory targetAddressPortProvider is null");
    
    this.addressPortProvider = targetAddressPortProvider;
    this.ssl = ssl;
  }
  public void setBaseSocketFactory(SocketFactoryBase baseSocketFactory)
  {
    throw new IllegalArgumentException("Cannot set baseSocketFactory in HttpBrowserConnection");
  }
  public void setProxyAddressPortProvider(HostPortProvider proxyAddressPortProvider)
  {
    throw new IllegalArgumentException("Cannot set proxyAddressPortProvider in HttpBrowserConnection");
  }

  public void execute(HttpRequest request, HttpResponse response) throws IOException
  {
    this.request = request;
    this.response = response;

    // An exception reported back is rethrown as is when it is an IOException and otherwise wrapped
    // in a new IOException, so callers only see the declared type.
    Exception exception = Permission.callbackPermission(this, Permission.PERMISSION_NETWORK_IO, 0);
    if (exception != null)
    {
      // clean exception
      if (exception instanceof IOException)
      {
        throw (IOException) exception;
      }
      else
      {
        throw new IOException("Error during HTTP request: " + exception);
      }
    }
  }
  public void onGranted(int permissionID) throws Exception
  {
    URL url = new URL(ssl ? "https" : "http", this.addressPortProvider.getHost(), this.addressPortProvider.getPort(), this.request.getRequestURI());

    URLConnection connection = url.openConnection();
	  
    connection.setAllowUserInteraction(true);
    connection.setUseCaches(false);
    if (connection instanceof HttpURLConnection)
      ((HttpURLConnection) connection).setRequestMethod(this.request.getRequestMethod().toUpperCase(Locale.ENGLISH));
    if (this.request.getRequestMethod().equalsIgnoreCase(HttpRequest.POST_METHOD))
      connection.setDoOutput(true);
    else
      connection.setDoInput(true);

    // add headers
    Enumeration headersKeys = this.request.getHeaders().keys();
    String key = null;
    String value = null;
    while (headersKeys.hasMoreElements())
    {
      key = (String) headersKeys.nextElement();
      value = this.request.getHeader(key);
      connection.setRequestProperty(key, value);
    }

    // The body is written before connect; getOutputStream on a URLConnection connects implicitly,
    // and the later connect call then has no further effect.
    if (this.request.getRequestMethod().equalsIgnoreCase(HttpRequest.POST_METHOD))
    {
      OutputStream output = connection.getOutputStream();
      output.write(this.request.getBody());
      output.close();
    }

    this.response.reset();
    
    boolean available = true;
    try
    {
      connection.connect();
    }
    catch (IOException connException)
    {
      available = false;

      throw connException;
    }

    // Status 200 and reason OK are set whenever connect returns; the status that the server
    // actually sent is not read here.
    if (available)
    {
      this.response.setStatusCode(HttpConstants.STATUS_OK);
      this.response.setReasonPhrase("OK");
    }

    String headerKey, headerValue;

    // iterate on all headers
    int itemIndex = 0;
    // On HttpURLConnection, index 0 holds the status line with a null key, which the both-non-null
    // check skips. The loop ends at the first index where key and value are both null, and
    // addHeader merges repeated names.
    while (true)
    {
      headerKey = connection.getHeaderFieldKey(itemIndex);
      headerValue = connection.getHeaderField(itemIndex);
      itemIndex ++;
      if (headerKey == null && headerValue == null)
        break;
      
      if (headerKey != null && headerValue != null)
      {
        this.response.addHeader(headerKey, headerValue);
      }
    }

    int contentLength = connection.getContentLength();

    InputStream input = connection.getInputStream();
    byte[] bodySrc = null;
    try
    {
      // A length below 1 covers both the -1 reported when Content-Length is unknown and an
      // explicit 0, so the stream is read to its end; otherwise exactly that many bytes are read.
      if (contentLength < 1)
      {
        bodySrc = StreamUtils.readAll(input);
      }
      else
      {
        bodySrc = StreamUtils.readFixed(input, contentLength);
      }
    }
    finally
    {
      input.close();
    }
    
    this.response.setBody(bodySrc);
    
    Runtime.getRuntime().gc();
  }
  public void onDenied(int permissionID) throws Exception
  {
    throw new IOException("No permission to connect to " + addressPortProvider.getHost() + ":" + addressPortProvider.getPort());
  }


  public Socket getSocket()
  {
    throw new IllegalArgumentException("Cannot get baseSocket from HttpBrowserConnection");
  }
  public Vector getCertificateChain()
  {
    throw new IllegalArgumentException("Cannot get certificateChain from HttpBrowserConnection");
  }
  void close()
  {
    throw new IllegalArgumentException("Cannot close connection in HttpBrowserConnection");
  }
}
