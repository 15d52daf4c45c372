/*
 * Runs HTTP exchanges over a lazily created internal connection that owns the socket. On its first
 * call, the synchronized execute builds that connection from the target, proxy, socket factory and
 * ssl flag already set, so setters called afterwards no longer affect it. It sends the request,
 * then reads status lines and the rest of each response until a status other than 100 Continue
 * arrives. The body reader is chosen once, from the HTTP version of the first response.
 */
package com.fenbefen.http.connection;

import com.fenbefen.http.connection.internal.DefaultBodyReader;
import com.fenbefen.http.connection.internal.HttpConstants;
import com.fenbefen.http.connection.internal.HttpResponseParser;
import com.fenbefen.http.connection.internal.KeepAliveBodyReader;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

public class HttpConnection extends BaseConnection implements HttpConstants
{
  private HostPortProvider      targetAddressPort;
  private boolean               ssl;

  private SocketFactoryBase     socketFactory;
  private HostPortProvider      proxyAddressPort;

  private HttpResponseParser    responseProcessor;

  private com.fenbefen.http.connection.internal.HttpConnection  requestSender;
  
  HttpConnection(HostPortProvider targetAddressPort, boolean ssl) throws SocketException
  {
    this.targetAddressPort = null;
    this.ssl = false;

    this.socketFactory = null;
    this.proxyAddressPort = null;

    this.responseProcessor = null;
    
    this.requestSender = null;

    if (targetAddressPort == null)
    {
      throw new SocketException("mandatory targetAddressPortProvider is null");
    }
    
    this.targetAddressPort = targetAddressPort;
    this.ssl = ssl;
  }

  public void setBaseSocketFactory(SocketFactoryBase socketFactory)
  {
    this.socketFactory = socketFactory;
  }
  public void setProxyAddressPortProvider(HostPortProvider proxyAddressPort)
  {
    this.proxyAddressPort = proxyAddressPort;
  }
    
  public synchronized void execute(HttpRequest request, HttpResponse response) throws IOException
  {
    // create connection
    if (this.requestSender == null)
      this.requestSender = new com.fenbefen.http.connection.internal.HttpConnection(this.targetAddressPort, this.proxyAddressPort, this.socketFactory, this.ssl);

    // send request to the server
    this.requestSender.sendRequest(request);

    boolean isContinuing = true;
    
    do
    {
      // read status line
      String statusLine = this.requestSender.readResponseLine();
      // update response object from the status line
      
      response.parseStatusLine(statusLine);
      
      if (this.responseProcessor == null)
      {
        // Chosen on the first response and reused for every later exchange: an HTTP/1.1 first
        // response gets DefaultBodyReader, and any other version gets KeepAliveBodyReader.
        this.responseProcessor = response.getVersionCode() == 1 ? new DefaultBodyReader(this.requestSender) : new KeepAliveBodyReader(this.requestSender);
      }
      
      // read the rest of the response
      this.responseProcessor.readResponse(response);

      // a 100 (Continue) response is followed by another one
      isContinuing = (response.getStatusCode() == STATUS_CONTINUE);
    }
    while (isContinuing);
  }

  /**
   * Requires a prior execute, because requestSender stays null until then.
   */
  public Socket getSocket()
  {
    return this.requestSender.getSocket();
  }
  /**
   * Returns null until execute has created the internal connection.
   */
  public Vector getCertificateChain()
  {
    if (this.requestSender == null)
      return null;
    
    return this.requestSender.getCertificateChain();
  }
  /**
   * Does nothing if execute never ran.
   */
  void close()
  {
    if (this.requestSender != null)
    {
      this.requestSender.close();
    }
  }
}
