package com.fenbefen.httptunnel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * Base for a wrapper socket that can contain another socket.
 * 
 */

public abstract class TunnelSocket extends Socket {
  
  /**
   * Creates an unconnected socket. Subclasses supply their own streams and connection state.
   */
  protected TunnelSocket() {
    super();
  }

  /**
   * Constructs a socket connected to the given host and port.
   * 
   * @param host the host name to connect
   * @param port the port number of the host to connect
   * @param localAddress the local address to bind the connection to
   * @param localPort the local port number to bind the connection to
   * @throws IOException if an I/O error occurs
   */
  protected TunnelSocket(java.net.Proxy proxy) {
    super(proxy);
  }

  public TunnelSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
    super(host, port, localAddress, localPort);
  }
  
  /**
   * Returns the certificate chain of the connection.
   * @return the certificate chain, <code>null</code> by default
   */
  public Vector getCertificates() {
    // The default is null. HttpSocket overrides this.
    return null;
  }

  /**
   * Returns the underlying socket.
   * @return the underlying socket
   */
  public abstract Socket getSocket();
  
  /**
   * Returns the socket implementation name. 
   * @return the socket implementation name
   */
  public abstract String getName();
}
