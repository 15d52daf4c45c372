/*
 * Builds connections after checking that a target provider is given. createConnection returns a
 * socket-based connection with an optional proxy and a socket factory, createBrowserConnection
 * returns one that goes through the platform URL stack, and closeConnection closes only the
 * socket-based kind.
 */
package com.fenbefen.http.connection;

import com.fenbefen.jtalk.DirectSocketFactory;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;

import java.net.SocketException;

public class ConnectionFactory
{
  public static HttpConnection createConnection(HostPortProvider targetAddressPortProvider, 
                                                HostPortProvider proxyAddressPortProvider, 
                                                SocketFactoryBase baseSocketFactory, 
                                                HostPortProvider vhostPortProvider, 
                                                boolean ssl)
  throws SocketException
  {
    if (targetAddressPortProvider == null)
      throw new SocketException("Invalid argument, 'targetAddressPortProvider' cannot be null");
    
    HttpConnection connection = new HttpConnection(targetAddressPortProvider, ssl);
    
    if (proxyAddressPortProvider != null)
      connection.setProxyAddressPortProvider(proxyAddressPortProvider);
    
    SocketFactoryBase bFactory = null;
    
    if (baseSocketFactory != null)
    {
      bFactory = baseSocketFactory;
    }
    else
    {
      // Without a supplied factory a DirectSocketFactory is used, so the connection always
      // receives one.
      bFactory = new DirectSocketFactory();
    }
    
    // Applies to a caller-supplied factory as well as to the default one, and a null
    // vhostPortProvider is passed on unchanged.
    bFactory.setAddressProvider(vhostPortProvider);
    connection.setBaseSocketFactory(bFactory);

    return connection;
  }
  
  public static HttpBrowserConnection createBrowserConnection(HostPortProvider targetAddressPortProvider, boolean doEquip, boolean ssl) throws SocketException
  {
    if (targetAddressPortProvider == null)
      throw new SocketException("Invalid argument, 'targetAddressPortProvider' cannot be null");
    
    return new HttpBrowserConnection(targetAddressPortProvider, doEquip, ssl);
  }
  
  /**
   * Only HttpConnection instances are closed; a browser connection, whose close throws, and null
   * both fall through and are ignored.
   */
  public static void closeConnection(BaseConnection connection)
  {
    if (connection instanceof HttpConnection)
    {
      ((HttpConnection)connection).close();
    }
  }
}
