package com.fenbefen.httptunnel;

import com.fenbefen.http.connection.BaseConnection;
import com.fenbefen.http.connection.ConnectionFactory;
import com.fenbefen.http.connection.HttpRequest;
import com.fenbefen.http.connection.HttpResponse;
import com.fenbefen.jtalk.HttpProxySocketFactory;
import com.fenbefen.jtalk.SocketFactoryBase;
import com.fenbefen.jtalk.net.HostPort;
import com.fenbefen.jtalk.net.HostPortProvider;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.buffer.PipeBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketImplFactory;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Implements a Socket that can use HTTP as transport layer between the client
 * and the server.
 * 
 */

public class HttpSocket extends TunnelSocket implements ConnectionConstants {

  /**
   * Marker message for certificate problems. tryConnect rethrows a ProxyAuthException, or a
   * WrappedIOException whose root cause, carrying exactly this text, and that ends the
   * constructor's fallback sequence instead of moving on to the next transport.
   */
  public static final String CERT_PROBLEM_MARKER = "SSL_Certificate_Problem_Identifier";

  private String hostName = null;

  private int hostPort = 0;

  private PipeBuffer inputBuffer = null;

  private PipeBuffer outputBuffer = null;

  private SocketInputStream inputStream = null;

  private SocketOutputStream outputStream = null;

  private BaseConnection connection = null;

  private HttpRequest request = null;

  private HttpResponse response = null;

  private HttpPollThread tunnel = null;

  private HttpProxySocketFactory proxyFactory = null;

  private boolean connected = false;

  /**
   * Class constructor.
   * 
   * @param hostName the server name (i.e. the TunnelDaemon) to reach
   * @param hostPort the port number on the server (i.e. the port for the TunnelDaemon)
   * @param factory the socket factory to use
   * @param httpProxy the address for the HTTP proxy
   * @param addressProvider local address provider
   * @param path the URI of all tunnel traffic, passed to the tunnel thread
   * @param userAgent optional HTTP user-agent header contents
   * @param useSsl flag to indicate use of SSL
   * @param verifyCertificate flag passed to the browser network layer connection
   * @param skipHttp if <code>true</code>, the Seagull network layer attempts are skipped and only
   *          the browser network layer is tried
   * @throws IOException if an error occurs
   */
  public HttpSocket(String hostName, int hostPort, SocketFactoryBase factory,
      HostPortProvider httpProxy, HostPortProvider addressProvider, String path,
      String userAgent, boolean useSsl, boolean verifyCertificate, boolean skipHttp)
      throws IOException {
    super();
    this.hostName = hostName;
    this.hostPort = hostPort;
    this.request = new HttpRequest();
    this.response = new HttpResponse();
    // Both pipes and both streams are created once and shared by every HttpPollThread attempt
    // below. Whichever attempt succeeds therefore feeds the same streams that getInputStream and
    // getOutputStream return.
    this.inputBuffer = new PipeBuffer(BUFFER_SIZE, BUFFER_COUNT);
    this.outputBuffer = new PipeBuffer(BUFFER_SIZE, BUFFER_COUNT);
    this.inputStream = new SocketInputStream(inputBuffer, this);
    this.outputStream = new SocketOutputStream(outputBuffer);
    if (Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE)) {
      Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "Tunnel Connection starting:");
      Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - TunnelDeamon at " + hostName + ":" + hostPort);
      if ((httpProxy != null) && (httpProxy.getHost() != null) && !("".equals(httpProxy.getHost()))) {
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINE, "    - HTTP Proxy at " + httpProxy.getHost() + ":"
            + httpProxy.getPort());
      }
    }

    // Walk the factory chain until an HttpProxySocketFactory is found. If the chain has none,
    // proxyFactory stays null and the proxy address is passed straight to ConnectionFactory
    // instead of being switched on the factory.
    if (factory != null) {
      SocketFactoryBase baseFactory = factory;
      while ((baseFactory != null) && !(baseFactory instanceof HttpProxySocketFactory)) {
        baseFactory = baseFactory.getNextFactory();
      }
      if ((baseFactory != null) && (baseFactory instanceof HttpProxySocketFactory)) {
        proxyFactory = (HttpProxySocketFactory) baseFactory;
      }
    }
    // Set once for the shared request before any attempt, so every attempt uses the same request
    // version.
    request.setRequestVersion(0);

    // Attempts run in a fixed order: POST direct, POST via proxy, GET direct, GET via proxy, then
    // browser POST and browser GET. The first success returns. With skipHttp only the two browser
    // attempts run.
    if (!skipHttp) {
      // First try to setup a HTTP POST connection.
      if (proxyFactory != null) {
        // The proxy is switched off on the factory so this first attempt goes direct even when the
        // factory chain would normally route through the proxy.
        proxyFactory.setProxyEnabled(false); // disable HTTP proxy
      }
      // Clear the shared response before each attempt so nothing from a failed attempt carries
      // into the next.
      response.reset();
      connection = ConnectionFactory.createConnection(new HostPort(hostName, hostPort),
          null, factory, addressProvider, useSsl);
      // The final argument is MODE_POST for the POST attempts and MODE_GET for the GET attempts, matching the
      // descriptions that tryConnect logs.
      tunnel = new HttpPollThread(connection, request, response, outputBuffer, inputBuffer,
          path, HttpPollThread.MODE_POST);
      if (tryConnect(userAgent, "HTTP POST and Seagull network layer (no HTTP proxy)")) {
        return;
      }
      // Only a null host skips the proxy attempt. An empty host string is not excluded here,
      // unlike the logging check above.
      if ((httpProxy != null) && (httpProxy.getHost() != null)) {
        // Now retry but via the HTTP proxy.
        if (proxyFactory != null) {
          proxyFactory.setProxyEnabled(true); // enable HTTP proxy
          // With a proxy-capable factory the proxy is switched on there and null is passed.
          // Otherwise the proxy address goes to the connection directly.
          connection = ConnectionFactory.createConnection(new HostPort(hostName, hostPort),
              null, factory, addressProvider, useSsl);
        } else {
          connection = ConnectionFactory.createConnection(new HostPort(hostName, hostPort),
              httpProxy, factory, addressProvider, useSsl);
        }
        response.reset();
        tunnel = new HttpPollThread(connection, request, response, outputBuffer, inputBuffer,
            path, HttpPollThread.MODE_POST);
        if (tryConnect(userAgent, "HTTP POST and Seagull network layer (with HTTP proxy)")) {
          return;
        }
      }

      // Now use a HTTP GET connection.
      if (proxyFactory != null) {
        proxyFactory.setProxyEnabled(false); // disable HTTP proxy
      }
      response.reset();
      connection = ConnectionFactory.createConnection(new HostPort(hostName, hostPort),
          null, factory, addressProvider, useSsl);
      tunnel = new HttpPollThread(connection, request, response, outputBuffer, inputBuffer,
          path, HttpPollThread.MODE_GET);
      if (tryConnect(userAgent, "HTTP GET and Seagull network layer (no HTTP proxy)")) {
        return;
      }
      if ((httpProxy != null) && (httpProxy.getHost() != null)) {
        // Now retry but via the HTTP proxy.
        if (proxyFactory != null) {
          proxyFactory.setProxyEnabled(true); // enable HTTP proxy
          connection = ConnectionFactory.createConnection(new HostPort(hostName, hostPort),
              null, factory, addressProvider, useSsl);
        } else {
          connection = ConnectionFactory.createConnection(new HostPort(hostName, hostPort),
              httpProxy, factory, addressProvider, useSsl);
        }
        response.reset();
        tunnel = new HttpPollThread(connection, request, response, outputBuffer, inputBuffer,
            path, HttpPollThread.MODE_GET);
        if (tryConnect(userAgent, "HTTP GET and Seagull network layer (with HTTP proxy)")) {
          return;
        }
      }
    }

    // Now use the browser connection.
    connection = ConnectionFactory.createBrowserConnection(new HostPort(hostName, hostPort),
        useSsl, verifyCertificate);
    response.reset();
    tunnel = new HttpPollThread(connection, request, response, outputBuffer, inputBuffer, path,
        HttpPollThread.MODE_POST);
    if (tryConnect(userAgent, "HTTP POST and Browser network layer")) {
      return;
    }

    // Now use the browser connection.
    connection = ConnectionFactory.createBrowserConnection(new HostPort(hostName, hostPort),
        useSsl, verifyCertificate);
    response.reset();
    tunnel = new HttpPollThread(connection, request, response, outputBuffer, inputBuffer, path,
        HttpPollThread.MODE_GET);
    if (tryConnect(userAgent, "HTTP GET and Browser network layer")) {
      return;
    }

    // All else failed. A connection is not possible.
    throw new IOException("HttpSocket cannot make a connection");
  }
  
  /**
   * Negotiates over the current tunnel. On success it starts the poll thread, sets connected and
   * returns true. A proxy authentication request or another wrapped I/O failure returns false so
   * the caller can try the next transport. A certificate problem is rethrown.
   */
  private boolean tryConnect(String userAgent, String description) throws WrappedIOException {
    tunnel.setUserAgent(userAgent);
    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER,
        "Tunnel Connection attempt to connect to TunnelDaemon using " + description);
    boolean ioException = false;
    try {
      tunnel.negotiate();
    } catch (ProxyAuthException exception) {
      if (CERT_PROBLEM_MARKER.equals(exception.getMessage())) {
        Log
            .message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER,
                "Tunnel Connection failed, because there is a problem with the presented SSL certificate");
        throw exception;
      } else {
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER,
            "Tunnel Connection failed, because HTTP returns an authentication request");
        ioException = true;
      }
    } catch (WrappedIOException exception) {
      Exception rootCause = exception.getRootCause();
      // The root cause may be null, so it is checked before its message is read.
      if ((rootCause != null) && CERT_PROBLEM_MARKER.equals(rootCause.getMessage())) {
        Log
            .message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER,
                "Tunnel Connection was unable to make a connection, because there is a problem with the presented SSL certificate");
        throw exception;
      } else {
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER,
            "Tunnel Connection was unable to make a connection: " + exception.getMessage());
        ioException = true;
      }
    }
    if (!ioException) {
      // The poll thread is started only after negotiate has succeeded, and connected is set
      // nowhere else.
      tunnel.start();
      Log.message("com.fenbefen.client.core.jtalk.CONNECTION.LOG", Level.FINER,
          "Tunnel Connection with TunnelDaemon established using " + description);
      connected = true;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sets the pending-flush flag of the tunnel thread.
   * @param blocking the flag value
   */
  public void setBlocking(boolean blocking) {
    tunnel.setPendingFlush(blocking);
  }

  /** {@inheritDoc} */
  public Vector getCertificates() {
    // Returns the certificate chain of the current connection.
    return connection.getCertificateChain();
  }

  /** {@inheritDoc} */
  public InetAddress getInetAddress() {
    // Resolves the tunnel daemon's name on every call, not the proxy's name. Returns null when the
    // name cannot be resolved.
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
  public synchronized void close() throws IOException {
    // Closing is handed to the tunnel thread. The connection is not closed here directly.
    tunnel.closeTunnel();
  }

  /** {@inheritDoc} */
  public void setSoLinger(boolean on, int linger) throws SocketException {
    tunnel.setLinger(on, linger);
  }

  /** {@inheritDoc} */
  public int getSoLinger() throws SocketException {
    return tunnel.getLinger();
  }

  /** {@inheritDoc} */
  public synchronized void setSoTimeout(int timeout) throws SocketException {
    // The timeout is kept by the input stream and applies to reads from the input pipe.
    inputStream.setTimeout(timeout);
  }

  /** {@inheritDoc} */
  public synchronized int getSoTimeout() throws SocketException {
    return inputStream.getTimeout();
  }

  /** {@inheritDoc} */
  public String toString() {
    // connection is assigned before every attempt, so it is non-null once construction has
    // completed.
    return "HttpSocket[hostaddr=" + hostName + ",hostport=" + hostPort + ",socket="
        + connection.getSocket() + "]";
  }

  /**
   * Returns the address of the local interface where the socket is connected in the client.
   * @return the local address of where the socket has bound
   */
  public InetAddress getLocalAddress() {
    return connection.getSocket().getLocalAddress();
  }

  /**
   * Returns the port number at which the socket in the client is bound to.
   * @return the local port of the socket
   */
  public int getLocalPort() {
    return connection.getSocket().getLocalPort();
  }

  /**
   * Not implemented for <code>HttpSocket</code> .
   * @param on ignored
   * @throws SocketException ignored
   */
  public void setTcpNoDelay(boolean on) throws SocketException {
    // Do nothing.
  }

  /**
   * Not implemented for <code>HttpSocket</code> .
   * @return <code>true</code>
   * @throws SocketException on error
   */
  public boolean getTcpNoDelay() throws SocketException {
    // Reports true whatever value was passed to setTcpNoDelay, since that setter ignores it.
    return true;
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
   * Not implemented for <code>HttpSocket</code> .
   * @param size ignored
   * @throws SocketException ignored
   * @see java.net.Socket#setReceiveBufferSize
   */
  public synchronized void setReceiveBufferSize(int size) throws SocketException {
    // Ignore this setting.
  }

  /**
   * Not implemented for <code>HttpSocket</code> .
   * @return <code>0</code>
   * @throws SocketException on error
   */
  public synchronized int getReceiveBufferSize() throws SocketException {
    return 0;
  }

  /**
   * Not implemented for <code>HttpSocket</code> .
   * @param fac ignored
   * @throws IOException ignored
   */
  public static synchronized void setSocketImplFactory(SocketImplFactory fac) throws IOException {
    // Ignore this setting.
  }

  /**
   * {@inheritDoc}
   */
  public Socket getSocket() {
    return connection.getSocket();
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    return "HttpSocket";
  }

  /** {@inheritDoc} */
  public boolean isConnected() {
    return connected;
  }
}
