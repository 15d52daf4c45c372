/*
 * Checks that each proxy socket factory (HTTP CONNECT with and without Basic credentials, SOCKS4
 * and SOCKS5) gives a socket that carries bytes to a loopback echo server and back. startEcho runs
 * first and skips the test unless all three proxy ports accept a connection. It then opens the
 * echo server on a free port and serves it from a daemon thread, and stopEcho closes it, which
 * ends that thread. The test sends "ping" through each factory and expects the same four bytes
 * back.
 */
package com.fenbefen.jtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.fenbefen.httptunnel.ProxyAuthException;
import com.fenbefen.jtalk.net.FixedUserName;
import com.fenbefen.jtalk.net.HostPort;
import com.fenbefen.jtalk.net.NameHolder;
import com.fenbefen.socket.Socks5SocketFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The proxy factories through the real proxies that stubs/proxy/start.sh starts on 127.0.0.1
 * (tinyproxy on 8888 and, with Basic auth proxyuser/proxypass, on 8889; dante on 1080), to an echo
 * server of the test. Skipped when the proxies are not running.
 */
public class RealProxyTest {

  private ServerSocket echo;

  @Before
  public void startEcho() throws IOException {
    assumeTrue(listening(8888) && listening(8889) && listening(1080));
    echo = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread() {
      public void run() {
        // Closing the server in stopEcho makes accept throw; the catch swallows that, and this
        // check then ends the loop.
        while (!echo.isClosed()) {
          try (Socket s = echo.accept()) {
            // An idle client is dropped after 5 s with a timeout, so this single-threaded loop can
            // reach the next connection.
            s.setSoTimeout(5000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) { out.write(b); out.flush(); }
          } catch (IOException e) {
            // next connection
          }
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  @After
  public void stopEcho() throws IOException {
    // echo is still null when the assumption skipped the test before the server was opened.
    if (echo != null) echo.close();
  }

  private static boolean listening(int port) {
    try (Socket s = new Socket("127.0.0.1", port)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private static void assertEcho(Socket s) throws IOException {
    s.setSoTimeout(5000);
    s.getOutputStream().write("ping".getBytes());
    byte[] b = new byte[4];
    // readFully waits for all four bytes, so a short first read does not fail the check.
    new DataInputStream(s.getInputStream()).readFully(b);
    assertEquals("ping", new String(b));
    s.close();
  }

  @Test
  public void everyProxyKindReachesTheTarget() throws Exception {
    int port = echo.getLocalPort();
    assertEcho(new HttpProxySocketFactory(new HostPort("127.0.0.1", 8888)).createSocket("127.0.0.1", port));
    assertEcho(new HttpProxySocketFactory(new HostPort("127.0.0.1", 8889), new FixedUserName("proxyuser"),
        new NameHolder("proxypass")).createSocket("127.0.0.1", port));
    try {
      // Port 8889 requires credentials, so a factory without them must throw ProxyAuthException;
      // the AssertionError from fail is not caught here.
      new HttpProxySocketFactory(new HostPort("127.0.0.1", 8889)).createSocket("127.0.0.1", port);
      fail();
    } catch (ProxyAuthException expected) {
    }
    assertEcho(new Socks4SocketFactory(new HostPort("127.0.0.1", 1080), new FixedUserName("Market_Name"))
        .createSocket("127.0.0.1", port));
    Socks5SocketFactory socks5 = new Socks5SocketFactory();
    socks5.setAddressProvider(new HostPort("127.0.0.1", 1080));
    assertEcho(socks5.createSocket("127.0.0.1", port));
  }
}
