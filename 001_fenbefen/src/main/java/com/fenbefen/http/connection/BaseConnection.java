/*
 * Declares the operations shared by the socket-based and the platform-URL-based HTTP connections:
 * configuration setters, running a request into a response, access to the socket and certificate
 * chain, and a package-private close.
 */
package com.fenbefen.http.connection;

import com.fenbefen.http.connection.internal.HttpConstants;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

public abstract class BaseConnection implements HttpConstants
{
  public abstract void setBaseSocketFactory(SocketFactoryBase baseSocketFactory);
  public abstract void setProxyAddressPortProvider(HostPortProvider proxyAddressPortProvider);
  public abstract void execute(HttpRequest request, HttpResponse response) throws IOException;
  public abstract Socket getSocket();
  public abstract Vector getCertificateChain();
  abstract void close();
}
