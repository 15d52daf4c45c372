/*
 * A local server thread accepts connections and hands each one to serve, which reads HTTP requests
 * with readRequest, passes their payloads to answer and writes each reply with whatever status the
 * test has set. answer is synchronized and keeps the tunnel's state across connections: the
 * collected client stream, the parsed redirect and how much of the stream has been echoed.
 * openTunnel chains a RedirectSocketFactory over a JTalkSocketFactory over a SmartSocketFactory,
 * and the tests check redirect right after openTunnel returns. Tests change status and
 * badChallenge while the tunnel runs, which is why those fields are volatile.
 */
package com.fenbefen.httptunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbefen.jtalk.JTalkSocketFactory;
import com.fenbefen.jtalk.RedirectSocketFactory;
import com.fenbefen.jtalk.SmartSocketFactory;
import com.fenbefen.jtalk.net.HostPort;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;

/**
 * The HTTP polling tunnel with the tunnel daemon redirect, the way ConnectionAttempt chains it,
 * against a small tunnel server on 127.0.0.1 that answers the redirect and echoes the payload.
 */
public class HttpTunnelTest {

  private ServerSocket server;
  /**
   * This status line goes out with every reply, and a test switches it to make the server fail.
   */
  private volatile String status = "200 OK";
  /**
   * When this is set, the challenge answer is off by one.
   */
  private volatile boolean badChallenge = false;
  /**
   * Set once, from the first complete redirect request, as the type in hex, then the host and
   * port.
   */
  private volatile String redirect;
  /**
   * Set when a close packet arrives.
   */
  private volatile boolean closed = false;
  /**
   * Collects all data bytes the client sent, across packets and connections.
   */
  private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
  /**
   * Counts how many bytes of stream have already been consumed, either as the redirect request or
   * as echo.
   */
  private int streamRead = 0;

  private void startServer() throws IOException {
    // Port 0 lets the system pick a free port; the backlog is 5.
    server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread() {
      public void run() {
        // The loop ends once stop() closes the server, which makes accept throw.
        while (!server.isClosed()) {
          try {
            serve(server.accept());
          } catch (IOException e) {
            // server closed
          }
        }
      }
    };
    // Daemon threads do not keep the JVM alive after the tests.
    t.setDaemon(true);
    t.start();
  }

  /** Answers the requests of one connection in a thread of its own. */
  private void serve(final Socket s) {
    Thread t = new Thread() {
      public void run() {
        try (Socket c = s) {
          // A read that waits longer than 10 seconds throws and ends the connection.
          c.setSoTimeout(10000);
          DataInputStream in = new DataInputStream(c.getInputStream());
          // Several requests can arrive over one keep-alive connection, and the loop ends at end
          // of stream.
          for (byte[] packet = readRequest(in); packet != null; packet = readRequest(in)) {
            byte[] reply = answer(packet);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + reply.length
                + "\r\nConnection: keep-alive\r\n\r\n").getBytes());
            out.write(reply);
            out.flush();
          }
        } catch (IOException e) {
          // connection ends
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /** Reads one POST (body) or GET (Base64 after "/jtalk/") request; null at end of stream. */
  private static byte[] readRequest(DataInputStream in) throws IOException {
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    int c;
    // The head is read one byte at a time up to the blank line, so no body bytes are consumed; end
    // of stream before that point returns null.
    while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
      if ((c = in.read()) == -1) return null;
      head.write(c);
    }
    String h = head.toString("ISO-8859-1");
    // The URI is the text between the first two spaces of the request line.
    String uri = h.substring(h.indexOf(' ') + 1, h.indexOf(' ', h.indexOf(' ') + 1));
    if (h.startsWith("GET")) {
      // Everything after /jtalk/ is the Base64 payload; 7 is the length of /jtalk/.
      return Base64.getDecoder().decode(uri.substring(uri.indexOf("/jtalk/") + 7));
    }
    // 16 is the length of the header name together with its colon and space, and the value runs to
    // the next carriage return.
    int i = h.indexOf("Content-Length: ") + 16;
    byte[] body = new byte[Integer.parseInt(h.substring(i, h.indexOf('\r', i)))];
    in.readFully(body);
    return body;
  }

  private synchronized byte[] answer(byte[] p) {
    ByteBuffer in = ByteBuffer.wrap(p);
    // Packets are told apart by their first int.
    int type = in.getInt();
    // A 0xdeadf00d packet with zero at offset 12 gets a 16-byte reply. The reply carries the int
    // at offset 8, byte-reversed and XORed with 0x55555555, or that value plus one when
    // badChallenge is set.
    if (type == 0xdeadf00d && in.getInt(12) == 0) {
      int r = Integer.reverseBytes(in.getInt(8)) ^ 0x55555555;
      return ByteBuffer.allocate(16).putInt(0xbadc0ded).putInt(badChallenge ? r + 1 : r).putInt(0x01020304).putInt(7).array();
    }
    if (type == 0xdeadf00d) {
      // If this assertion fails, it throws inside the server thread; the try-with-resources then
      // closes the socket, so the client sees the connection end rather than the test failing
      // here.
      assertEquals(0xa8a9aeab, in.getInt(8));
      return ByteBuffer.allocate(16).putInt(0x5aa1baba).putInt(0).putInt(0).putInt(42).array();
    }
    if (type == 0xdeadca11) {
      // closed lets redirectAndDataThroughTunnel check that closing the socket sent this packet.
      closed = true;
      return ByteBuffer.allocate(12).putInt(0xdeadca11).putInt(0).putInt(42).array();
    }
    // data packet: collect the client's bytes, answer the redirect request, echo the rest
    stream.write(p, 12, p.length - 16);
    byte[] all = stream.toByteArray();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The redirect request is parsed once the collected bytes hold its 12-byte head plus the host
    // name, whose length is stored big-endian in bytes 10 and 11. For backend.example, with 15
    // characters, that means 27 bytes.
    if (redirect == null && all.length >= 12 && all.length >= 12 + (((all[10] & 0xff) << 8) | (all[11] & 0xff))) {
      int len = ((all[10] & 0xff) << 8) | (all[11] & 0xff);
      // redirect is built from the first int in hex, the host and the port from bytes 8 and 9;
      // with the values openTunnel sends, it reads b05e2000 backend.example:2001.
      redirect = Integer.toHexString(ByteBuffer.wrap(all).getInt()) + " " + new String(all, 12, len) + ":"
          + (((all[8] & 0xff) << 8) | (all[9] & 0xff));
      // A fixed 9-byte reply to the redirect request goes first in the payload.
      out.write(new byte[] {(byte) 0xb0, 0x5e, 0x20, 0, 0, 1, 0, 0, 1}, 0, 9);
      // The redirect request's own bytes are skipped rather than echoed.
      streamRead = 12 + len;
    }
    if (redirect != null) {
      // Each byte after the redirect request is echoed exactly once, because streamRead then moves
      // to the end.
      out.write(all, streamRead, all.length - streamRead);
      streamRead = all.length;
    }
    byte[] payload = out.toByteArray();
    // The reply is built as a type int, a zero, 0x04 when a payload follows or else 0, then the
    // payload and a trailing 42.
    return ByteBuffer.allocate(16 + payload.length).putInt(0x5aa1baba).putInt(0)
        .putInt(payload.length > 0 ? 0x04 : 0).put(payload).putInt(42).array();
  }

  private Socket openTunnel(boolean browserOnly) throws IOException {
    // This host and port are what the server parses into redirect.
    RedirectSocketFactory redirectFactory = new RedirectSocketFactory(new HostPort("backend.example", 2001));
    JTalkSocketFactory httpFactory = new JTalkSocketFactory();
    httpFactory.setBlocking(browserOnly);
    httpFactory.setUserAgent("JavaClient/test");
    redirectFactory.setNextFactory(httpFactory);
    httpFactory.setNextFactory(new SmartSocketFactory());
    return redirectFactory.createSocket("127.0.0.1", server.getLocalPort());
  }

  @After
  public void stop() throws IOException {
    if (server != null) server.close();
  }

  @Test
  public void redirectAndDataThroughTunnel() throws Exception {
    startServer();
    Socket socket = openTunnel(false);
    // redirect is already set when createSocket returns, so the redirect request was answered
    // while the tunnel was being opened.
    assertEquals("b05e2000 backend.example:2001", redirect);
    socket.setSoTimeout(15000);
    socket.getOutputStream().write("hello host".getBytes());
    byte[] reply = new byte[10];
    new DataInputStream(socket.getInputStream()).readFully(reply);
    assertEquals("hello host", new String(reply));
    // With a 10-second linger set, closed is checked right after close returns.
    socket.setSoLinger(true, 10);
    socket.close();
    assertTrue(closed);
  }

  @Test
  public void closeAfterTheServerFailedDoesNotWaitForTheLinger() throws Exception {
    startServer();
    Socket socket = openTunnel(false);
    socket.setSoTimeout(15000);
    // From here on every reply carries 503.
    status = "503 Service Unavailable";
    // the tunnel ends at the server's error reply
    assertEquals(-1, socket.getInputStream().read());
    socket.setSoLinger(true, 10);
    long start = System.currentTimeMillis();
    socket.close();
    // close must return well before the 10-second linger runs out, because the tunnel has already
    // ended.
    assertTrue(System.currentTimeMillis() - start < 5000);
  }

  @Test
  public void browserConnectionAlsoCarriesTheTunnel() throws Exception {
    // ForceBrowserNetworkConnection: only the URLConnection attempts run
    startServer();
    Socket socket = openTunnel(true);
    assertEquals("b05e2000 backend.example:2001", redirect);
    socket.close();
  }

  @Test
  public void refusedNegotiation() throws Exception {
    startServer();
    // An off-by-one challenge answer must make opening fail.
    badChallenge = true;
    try {
      openTunnel(false);
      fail();
    } catch (IOException expected) {
      assertEquals("HttpSocket cannot make a connection", expected.getMessage());
    }
    badChallenge = false;
    // With 407 on every reply, opening fails with the same message as the bad challenge, not with
    // a proxy authentication error.
    status = "407 Proxy Authentication Required";
    try {
      openTunnel(false);
      fail();
    } catch (IOException expected) {
      assertEquals("HttpSocket cannot make a connection", expected.getMessage());
    }
  }
}
