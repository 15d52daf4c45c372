package com.fenbefen.httptunnel;

import com.fenbefen.http.connection.internal.HttpConstants;
import com.fenbefen.jtalk.DirectSocketFactory;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.jtalk.net.NameProvider;
import com.fenbefen.jtalk.net.UserNameProvider;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.logging.Level;

/**
 * Implements a Socket that can use the HTTP CONNECT method. Depending on the mode, the socket
 * either connects directly to the server or asks an HTTP proxy to open a connection to the server
 * with the HTTP CONNECT method. The HTTP proxy needs to support this method for this socket to work.
 * 
 */

public class HttpConnectSocket extends TunnelSocket {

  private static final String CRLF = "\r\n";

  private Socket socket = null;

  private InputStream inputStream = null;

  private OutputStream outputStream = null;

  private String hostName = null;

  private int hostPort = 0;

  private boolean connected = false;
  
  /**
   * Class constructor.
   *
   * @param hostName the server to reach
   * @param hostPort the server port to reach
   * @param factory the socket factory to use
   * @param httpProxy the HTTP proxy address provider
   * @param addressProvider local address provider
   * @param httpUserNameProvider the HTTP proxy user-name provider
   * @param httpPasswordProvider the HTTP proxy password provider
   * @param secure flag passed to the socket factory when creating the socket
   * @param proxyEnabled if <code>false</code>, the server is connected directly, skipping the
   *          HTTP CONNECT protocol
   * @throws IOException on io error
   */
  public HttpConnectSocket(String hostName, int hostPort, SocketFactoryBase factory,
      HostPortProvider httpProxy, HostPortProvider addressProvider, UserNameProvider httpUserNameProvider,
      NameProvider httpPasswordProvider, boolean secure, boolean proxyEnabled) throws IOException {
    super();
    this.hostName = hostName;
    this.hostPort = hostPort;
    // Falls back to a DirectSocketFactory. The address provider is set on whichever factory is
    // used, so a factory passed in is modified.
    SocketFactoryBase base = (factory != null) ? factory : new DirectSocketFactory();
    base.setAddressProvider(addressProvider);
    // When proxyEnabled is false the server is dialed directly and no CONNECT request is sent.
    // connected is never set on this path, so isConnected() reports false.
    if (!proxyEnabled) {
      this.socket = base.createSocket(hostName, hostPort, secure);
      Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,
          "HTTP CONNECT in transparent mode (i.e. skipping HTTP CONNECT protocol)");
      Log
          .message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Connecting to " + hostName + ":" + hostPort);
      this.inputStream = this.socket.getInputStream();
      this.outputStream = this.socket.getOutputStream();
    } else {
      // httpProxy is dereferenced without a check, so it must be non-null in this branch.
      String proxyHost = httpProxy.getHost();
      if (proxyHost == null) {
        throw new SocketException("No HTTP Proxy server address parameter available");
      } else {
        int proxyPort = httpProxy.getPort();
        // Only ports 0 to 65535 are accepted.
        if ((proxyPort < 0) | (proxyPort > 65535)) {
          throw new SocketException("No HTTP Proxy server port parameter available");
        } else {

          this.socket = base.createSocket(proxyHost, proxyPort, secure);
          try {

          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "HTTP CONNECT to HTTP proxy starting:");
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - HTTP proxy at " + proxyHost + ":"
              + proxyPort);
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - Requesting redirection to " + hostName
              + ":" + hostPort);

          this.inputStream = this.socket.getInputStream();
          this.outputStream = this.socket.getOutputStream();
          // Builds "CONNECT server:8080 HTTP/1.0", a matching Host header, an optional
          // Proxy-Authorization header and an empty line, each ending in CRLF.
          StringBuffer connect = new StringBuffer();
          connect.append("CONNECT ");
          connect.append(hostName);
          connect.append(':');
          connect.append(hostPort);
          connect.append(" HTTP/1.0");
          connect.append(CRLF);
          connect.append("Host: ");
          connect.append(hostName);
          connect.append(':');
          connect.append(hostPort);
          connect.append(CRLF);
          // The header is sent only for a non-empty user name. A missing password becomes an empty
          // string, so user "u" sends the encoded form of "u:".
          if ((httpUserNameProvider != null) && (httpUserNameProvider.getUserName() != null)
              && (httpUserNameProvider.getUserName().length() > 0)) {
            String username = httpUserNameProvider.getUserName();
            String password = ((httpPasswordProvider != null) && (httpPasswordProvider.getName() != null)) ? httpPasswordProvider
                .getName()
                : "";
            StringBuffer auth = new StringBuffer();
            auth.append(username);
            auth.append(':');
            auth.append(password);
            String value = Base64.getEncoder().encodeToString(auth
                .toString().getBytes()), name = "Proxy-Authorization";
            connect.append(name);
            connect.append(": Basic ");
            connect.append(value);
            connect.append(CRLF);
          }
          // The empty line ends the request headers. The proxy waits for it before it answers.
          connect.append(CRLF);

          // Send the request to the HTTP proxy
          byte[] block = connect.toString().getBytes();
          outputStream.write(block);
          outputStream.flush();

          // Process the response from the HTTP proxy
          String line = StreamUtils.readLine(inputStream, false), returnCode, reason, protocol;
          int firstSpace = line.indexOf(" "), secondSpace;
          if (firstSpace == -1) {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,
                "HTTP CONNECT to HTTP proxy received wrong response (1): " + line);
            throw new IOException("Invalid response from HTTP Proxy (1)");
          }
          secondSpace = line.indexOf(" ", firstSpace + 1);
          if (secondSpace == -1) {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,
                "HTTP CONNECT to HTTP proxy received wrong response (2): " + line);
            throw new IOException("Invalid response from HTTP Proxy (2)");
          }
          protocol = line.substring(0, firstSpace);
          returnCode = line.substring(firstSpace + 1, secondSpace);
          reason = line.substring(secondSpace + 1);
          if (!protocol.startsWith("HTTP/1.")) {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,
                "HTTP CONNECT to HTTP proxy received wrong response (3): " + line);
            throw new IOException("Invalid response from HTTP Proxy (3)");
          }
          int returnCodeInt = 0;
          try {
            returnCodeInt = Integer.parseInt(returnCode);
          } catch (NumberFormatException ex) {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,
                "HTTP CONNECT to HTTP proxy received wrong response (4): " + line);
            throw new IOException("Invalid response from HTTP Proxy (4)");
          }
          // 407 raises ProxyAuthException so callers can tell an authentication challenge apart
          // from other failures. Any other status except 200 becomes an IOException that carries
          // the reason.
          if (returnCodeInt == HttpConstants.STATUS_PROXY_AUTH_REQUIRED) {
            throw new ProxyAuthException();
          } else if (returnCodeInt != HttpConstants.STATUS_OK) {
            Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,
                "HTTP CONNECT to HTTP proxy could not established a connection to " + hostName
                    + ":" + hostPort + ", procy response: " + reason);
            throw new IOException("Unable to connect: '" + reason + "'");
          }

          // Response headers are discarded up to the empty line or end of stream. After this the
          // input stream carries tunneled bytes only.
          for (line = StreamUtils.readLine(this.inputStream, false); line != null
              && !"".equals(line); line = StreamUtils.readLine(this.inputStream, false)) {
            // Skip the remaining response headers.
          }
          connected = true;
          Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE,
              "HTTP CONNECT to HTTP proxy established a connection to " + hostName + ":"
                  + hostPort);
          } finally {
            if (!connected) {
              try {
                this.socket.close();
              } catch (IOException ignored) {
                // Keep the original failure.
              }
            }
          }
        }
      }
    }
  }

  /** {@inheritDoc} */
  public InetAddress getInetAddress() {
    InetAddress result = null;
    try {
      result = InetAddress.getByName(hostName);
    } catch (UnknownHostException exception) {
      // Unknown host: return null.
    }
    return result;
  }

  /** {@inheritDoc} */
  public int getPort() {
    return hostPort;
  }

  /** {@inheritDoc} */
  public InputStream getInputStream() {
    return inputStream;
  }

  /** {@inheritDoc} */
  public OutputStream getOutputStream() {
    return outputStream;
  }

  /** {@inheritDoc} */
  public String toString() {
    return "HttpCONNECTSocket[hostaddr=" + hostName + ",hostport=" + hostPort + ",socket=" + socket
        + "]";
  }

  /**
   * Returns the address of the local interface where the socket is connected in the client.
   * @return the local address of where the socket has bound
   */
  public InetAddress getLocalAddress() {
    return socket.getLocalAddress();
  }

  /**
   * Returns the port number at which the socket in the client is bound to.
   * @return the local port of the socket
   */
  public int getLocalPort() {
    return socket.getLocalPort();
  }

  /**
   * Enables or disables TCP_NODELAY (Nagle's algorithm) on the underlying socket.
   *
   * @param on <code>true</code> to disable Nagle's algorithm
   * @throws SocketException if an error occurred during socket configuration
   */
  public void setTcpNoDelay(boolean on) throws SocketException {
    socket.setTcpNoDelay(on);
  }

  /**
   * Returns the TCP_NODELAY setting of the underlying socket.
   * @return the current setting of the TCP NoDelay flag
   * @throws SocketException if an error occurred during the retrieval of this option
   */
  public boolean getTcpNoDelay() throws SocketException {
    return socket.getTcpNoDelay();
  }

  /**
   * Enables or disables SO_LINGER on the underlying socket.
   *
   * @param on whether to linger on close
   * @param linger the linger time
   * @throws SocketException if an error occurred during the configuration
   */
  public void setSoLinger(boolean on, int linger) throws SocketException {
    socket.setSoLinger(on, linger);
  }

  /**
   * Returns the SO_LINGER setting of the underlying socket.
   * @return the linger time
   * @throws SocketException if an error occurred to determine the settings of linger
   */
  public int getSoLinger() throws SocketException {
    return socket.getSoLinger();
  }

  /**
   * Sets the read time-out for the socket.
   *
   * @param time the duration of the blocking read operation
   * @throws SocketException if an error occurred during time-out enabling
   */
  public synchronized void setSoTimeout(int time) throws SocketException {
    socket.setSoTimeout(time);
  }

  /**
   * Returns the current time-out value for this socket.
   * @return the blocking time-out duration
   * @throws SocketException if an error occurred during time-out retrieval
   */
  public synchronized int getSoTimeout() throws SocketException {
    return socket.getSoTimeout();
  }

  /**
   * Closes the socket.
   * @throws IOException if an error occurred during shutdown
   */
  public synchronized void close() throws IOException {
    socket.close();
  }

  /**
   * Dummy method.
   * @param size ignored
   * @throws SocketException ignored
   */
  public synchronized void setSendBufferSize(int size) throws SocketException {
    // Ignore this setting.
  }

  /**
   * Dummy method.
   * @return <code>0</code>
   * @throws SocketException on error
   */
  public synchronized int getSendBufferSize() throws SocketException {
    return 0;
  }

  /**
   * Not implemented for <code>HttpConnectSocket</code> .
   * @param size ignored
   * @throws SocketException ignored
   * @see java.net.Socket#setReceiveBufferSize
   */
  public synchronized void setReceiveBufferSize(int size) throws SocketException {
    // Ignore this setting.
  }

  /**
   * Not implemented for <code>HttpConnectSocket</code> .
   * @return <code>0</code>
   * @throws SocketException on error
   */
  public synchronized int getReceiveBufferSize() throws SocketException {
    return 0;
  }

  /**
   * Not implemented for <code>HttpConnectSocket</code> .
   * @param factory ignored
   * @throws IOException ignored
   */
  public static synchronized void setSocketImplFactory(SocketImplFactory factory)
      throws IOException {
    // Ignore this setting.
  }

  /**
   * {@inheritDoc}
   */
  public Socket getSocket() {
    return socket;
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    return "HttpCONNECTSSocket";
  }

  /** {@inheritDoc} */
  public boolean isConnected() {
    return connected;
  }
}
