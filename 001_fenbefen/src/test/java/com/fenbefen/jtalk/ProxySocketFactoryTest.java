/*
 * Each test starts a one-off server with serve, giving it a Handshake that plays the proxy side,
 * records what the client sent in request and decides whether to go on. If it goes on, the rest of
 * the connection is echoed byte by byte. The test then builds a socket factory aimed at that
 * server, opens a socket to some target through it and uses assertEcho to show the tunnel carries
 * data before checking request. request is volatile because the server thread writes it and the
 * test thread reads it; reset clears it before each test, and close shuts the latest server
 * afterwards.
 */
package com.fenbefen.jtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbefen.httptunnel.ProxyAuthException;
import com.fenbefen.jtalk.net.FixedUserName;
import com.fenbefen.jtalk.net.HostPort;
import com.fenbefen.jtalk.net.NameHolder;
import com.fenbefen.socket.Socks5SocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * HTTP CONNECT, SOCKS4 and SOCKS5 handshakes of the socket factories against tiny proxies on
 * 127.0.0.1 that check the request and then echo the tunnelled bytes.
 */
public class ProxySocketFactoryTest {

  /**
   * Holds the latest server started. close() shuts only this one, so a test that starts a second
   * server closes the first itself.
   */
  private ServerSocket server;
  private volatile String request;

  /** Per connection: the handshake answers, then the rest is echoed. */
  private interface Handshake { boolean run(DataInputStream in, OutputStream out) throws IOException; }

  private void serve(final Handshake handshake) throws IOException {
    // each server thread keeps to its own socket, as a test may start a second server
    final ServerSocket own = server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread() {
      public void run() {
        // At most five connections are served, which is enough for a factory that tries several
        // handshakes against the same server.
        for (int i = 0; i < 5; i++) {
          try (Socket s = own.accept()) {
            // A stalled peer ends the connection after 5 seconds instead of blocking the thread.
            s.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            if (handshake.run(in, out)) {
              int b;
              // Bytes are echoed one at a time with a flush after each, so the client never waits
              // for a buffer to fill.
              while ((b = in.read()) != -1) { out.write(b); out.flush(); }
            }
          } catch (IOException e) {
            // A closed server ends the thread; any other I/O error only moves on to the next
            // connection.
            if (own.isClosed()) return;
          }
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  @Before public void reset() { request = null; }

  @After public void close() throws IOException { if (server != null) server.close(); }

  private static String readHead(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // Reads up to the blank line after the headers, stopping early at end of stream.
    while (!b.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
      int c = in.read();
      if (c == -1) break;
      b.write(c);
    }
    return b.toString("ISO-8859-1");
  }

  /**
   * Sends four bytes, expects the same four back and then closes the socket.
   */
  private static void assertEcho(Socket s) throws IOException {
    s.setSoTimeout(5000);
    s.getOutputStream().write("ping".getBytes());
    s.getOutputStream().flush();
    byte[] b = new byte[4];
    new DataInputStream(s.getInputStream()).readFully(b);
    assertEquals("ping", new String(b));
    s.close();
  }

  private Handshake connectAnswer(final String status) {
    return new Handshake() {
      public boolean run(DataInputStream in, OutputStream out) throws IOException {
        request = readHead(in);
        out.write(("HTTP/1.0 " + status + "\r\nProxy-agent: test\r\n\r\n").getBytes());
        out.flush();
        // Only a 200 status goes on to the echo.
        return status.startsWith("200");
      }
    };
  }

  @Test
  public void httpConnectWithBasicAuth() throws Exception {
    serve(connectAnswer("200 Connection established"));
    HttpProxySocketFactory f = new HttpProxySocketFactory(new HostPort("127.0.0.1", server.getLocalPort()),
        new FixedUserName("user"), new NameHolder("secret"));
    // host.example appears only in the CONNECT line; the socket itself connects to the local
    // proxy.
    assertEcho(f.createSocket("host.example", 4711));
    assertTrue(request, request.startsWith("CONNECT host.example:4711 HTTP/1.0\r\nHost: host.example:4711\r\n"));
    // The credentials go out as Basic auth, with user:secret encoded in Base64.
    assertTrue(request, request.contains("Proxy-Authorization: Basic "
        + Base64.getEncoder().encodeToString("user:secret".getBytes()) + "\r\n"));
  }

  @Test
  public void httpConnectErrors() throws Exception {
    // without a user name no credentials go out, and 407 is told apart from other refusals
    serve(connectAnswer("407 Proxy Authentication Required"));
    HttpProxySocketFactory f = new HttpProxySocketFactory(new HostPort("127.0.0.1", server.getLocalPort()),
        new FixedUserName(""), new NameHolder(""));
    try {
      f.createSocket("127.0.0.1", 4711);
      fail();
    } catch (ProxyAuthException expected) {
      assertTrue(request, !request.contains("Proxy-Authorization"));
    }
    // The first server is closed here because close() only shuts the one started last.
    server.close();
    serve(connectAnswer("403 Forbidden"));
    f = new HttpProxySocketFactory(new HostPort("127.0.0.1", server.getLocalPort()));
    try {
      f.createSocket("127.0.0.1", 4711);
      fail();
    } catch (IOException expected) {
      // Other refusals give a plain IOException whose message carries the status text.
      assertTrue(!(expected instanceof ProxyAuthException));
      assertTrue(expected.getMessage(), expected.getMessage().contains("Forbidden"));
    }
  }

  @Test
  public void httpConnectProxyDisabledDialsTarget() throws Exception {
    serve(new Handshake() {
      // There is no handshake: the server echoes at once and so acts as the target itself.
      public boolean run(DataInputStream in, OutputStream out) { return true; }
    });
    HttpProxySocketFactory f = new HttpProxySocketFactory(new HostPort("127.0.0.1", 1));
    // With the proxy off, the socket goes straight to the target, which is the echo server, and
    // the proxy address is not used.
    f.setProxyEnabled(false);
    assertEcho(f.createSocket("127.0.0.1", server.getLocalPort()));
  }

  @Test
  public void socks4() throws Exception {
    serve(new Handshake() {
      public boolean run(DataInputStream in, OutputStream out) throws IOException {
        // A SOCKS4 request consists of the version, the command, a two-byte port and four address
        // bytes, followed by a user id ending in a zero byte.
        byte[] head = new byte[8];
        in.readFully(head);
        StringBuilder user = new StringBuilder();
        // c > 0 stops at the zero terminator and also at end of stream.
        for (int c = in.read(); c > 0; c = in.read()) user.append((char) c);
        request = head[0] + "," + head[1] + "," + (((head[2] & 0xff) << 8) | (head[3] & 0xff)) + ","
            + (head[4] & 0xff) + "." + head[5] + "." + head[6] + "." + head[7] + "," + user;
        // Reply code 90 grants the request.
        out.write(new byte[] {0, 90, 0, 0, 0, 0, 0, 0});
        out.flush();
        return true;
      }
    });
    Socks4SocketFactory f = new Socks4SocketFactory(new HostPort("127.0.0.1", server.getLocalPort()), new FixedUserName("Market_Name"));
    assertEcho(f.createSocket("127.0.0.1", 4711));
    assertEquals("4,1,4711,127.0.0.1,Market_Name", request);
  }

  @Test
  public void socks4Rejected() throws Exception {
    serve(new Handshake() {
      public boolean run(DataInputStream in, OutputStream out) throws IOException {
        in.readFully(new byte[8]);
        while (in.read() > 0) { }
        // Reply code 91 rejects the request, so the client must throw.
        out.write(new byte[] {0, 91, 0, 0, 0, 0, 0, 0});
        out.flush();
        return false;
      }
    });
    Socks4SocketFactory f = new Socks4SocketFactory(new HostPort("127.0.0.1", server.getLocalPort()), new FixedUserName("u"));
    try {
      f.createSocket("127.0.0.1", 4711);
      fail();
    } catch (IOException expected) {
    }
  }

  @Test
  public void socks5() throws Exception {
    serve(new Handshake() {
      public boolean run(DataInputStream in, OutputStream out) throws IOException {
        int version = in.read();
        // The method count and the methods are read before the version check, so the client's
        // greeting is consumed either way.
        byte[] methods = new byte[in.read()];
        in.readFully(methods);
        if (version != 5) return false;
        // The reply is version 5 with method 0, meaning no authentication.
        out.write(new byte[] {5, 0});
        out.flush();
        // A CONNECT to an IPv4 address is 10 bytes: version, command, reserved byte, address type,
        // four address bytes and two port bytes.
        byte[] connect = new byte[10];
        in.readFully(connect);
        // request keeps the version, command, address type and port, which are expected to read
        // 5,1,1,4711.
        request = connect[0] + "," + connect[1] + "," + connect[3] + "," + (((connect[8] & 0xff) << 8) | (connect[9] & 0xff));
        out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
        out.flush();
        return true;
      }
    });
    Socks5SocketFactory f = new Socks5SocketFactory();
    f.setAddressProvider(new HostPort("127.0.0.1", server.getLocalPort()));
    assertEcho(f.createSocket("127.0.0.1", 4711));
    assertEquals("5,1,1,4711", request);
  }

  @Test
  public void smartSocketFallsBackToSocks5() throws Exception {
    // a SOCKS5-only server: the direct attempt and SOCKS4 fail, SOCKS5 reaches the target
    final ServerSocket target = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
    final int targetPort = target.getLocalPort();
    // The port was free a moment ago and is now closed, so the direct connection to it is refused.
    target.close();
    serve(new Handshake() {
      public boolean run(DataInputStream in, OutputStream out) throws IOException {
        // Anything that does not start with version 5, a SOCKS4 request included, is dropped, so
        // the SOCKS4 attempt fails.
        if (in.read() != 5) return false;
        in.readFully(new byte[in.read()]);
        out.write(new byte[] {5, 0});
        byte[] connect = new byte[10];
        in.readFully(connect);
        // Only the requested port is recorded, so the test can check that the SOCKS5 request named
        // the closed target port.
        request = "" + (((connect[8] & 0xff) << 8) | (connect[9] & 0xff));
        out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
        out.flush();
        return true;
      }
    });
    SmartSocketFactory f = new SmartSocketFactory();
    // The proxy address and the user name provider are both set; the user name is carried by the
    // SOCKS4 request.
    f.setProxyProvider(new HostPort("127.0.0.1", server.getLocalPort()));
    f.setUserNameProvider(new FixedUserName("u"));
    assertEcho(f.createSocket("127.0.0.1", targetPort));
    assertEquals("" + targetPort, request);
  }
}
