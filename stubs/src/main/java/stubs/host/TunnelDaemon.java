/*
 * Stand-in for the host server's tunnel daemon, written from the client's tunnel code: the HTTP
 * polling tunnel's server end (hello, data and close packets of big-endian words, POSTed or
 * Base64 in a GET path ending in /jtalk) and the redirect request (B05E2000, version, port, host)
 * that the client sends first through the tunnel or over a plain socket. The daemon then connects
 * to the requested host on this machine (only 127.0.0.1/localhost) and relays the bytes.
 */
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class TunnelDaemon {

    static final int REDIRECT_MAGIC = 0xB05E2000;
    static final int REDIRECT_VERSION = 0x00010000;
    static final int HELLO = 0xDEADF00D;
    static final int HELLO_REPLY = 0xBADC0DED;
    static final int DATA = 0x5AA1BABA;
    static final int CLOSE = 0xDEADCA11;
    static final int FLAG_MORE = 4;
    /** Most payload bytes per reply. */
    static final int MAX_REPLY = 16 * 1024;

    private final Log log = new Log("tunnel");
    private final SecureRandom random = new SecureRandom();
    /** Hello-1 answers waiting for their hello 2, by the value the client must send back. */
    private final Map<Integer, Integer> pending = new HashMap<>();
    private final Map<Integer, Tunnel> tunnels = new HashMap<>();
    private HttpServer http;
    private ServerSocket redirect;

    /** The plain redirect daemon: each connection starts with a redirect request. */
    void openRedirect(int port) throws IOException {
        redirect = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!redirect.isClosed()) {
                try {
                    Socket s = redirect.accept();
                    Thread r = new Thread(() -> {
                        try (Socket c = s) {
                            relay(c.getInputStream(), c.getOutputStream());
                        } catch (IOException e) {
                            log.note("redirect connection ended: " + e);
                        }
                    }, "redirect");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    if (!redirect.isClosed()) log.note("accept failed: " + e);
                }
            }
        }, "redirect-accept");
        t.setDaemon(true);
        t.start();
        System.out.println("redirect daemon on 127.0.0.1:" + redirect.getLocalPort());
    }

    /** The HTTP polling tunnel's server end, for any path ending in /jtalk. */
    void openHttp(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::exchange);
        http.start();
        System.out.println("HTTP tunnel on http://127.0.0.1:" + http.getAddress().getPort() + "/jtalk");
    }

    int httpPort() {
        return http.getAddress().getPort();
    }

    int redirectPort() {
        return redirect.getLocalPort();
    }

    void close() throws IOException {
        if (http != null) http.stop(0);
        if (redirect != null) redirect.close();
    }

    /**
     * Reads the redirect request, connects to the requested host and answers ok or failed; on ok
     * it relays both ways until one side closes.
     */
    void relay(InputStream in, OutputStream out) throws IOException {
        try {
            redirect(in, out);
        } finally {
            out.close();
        }
    }

    private void redirect(InputStream in, OutputStream out) throws IOException {
        DataInputStream d = new DataInputStream(in);
        int magic = d.readInt();
        int version = d.readInt();
        int port = d.readUnsignedShort();
        byte[] host = new byte[d.readUnsignedShort()];
        d.readFully(host);
        String target = new String(host, StandardCharsets.US_ASCII);
        log.in("redirect request to " + target + ":" + port);
        Socket backend = null;
        if (magic == REDIRECT_MAGIC && version == REDIRECT_VERSION
                && (target.equals("127.0.0.1") || target.equalsIgnoreCase("localhost"))) {
            try {
                backend = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (IOException e) {
                log.note("cannot connect to " + target + ":" + port + ": " + e);
            }
        } else {
            log.note("refused: not a redirect request to this machine");
        }
        ByteBuffer reply = ByteBuffer.allocate(9).putInt(REDIRECT_MAGIC).putInt(REDIRECT_VERSION).put((byte) (backend != null ? 1 : 0));
        out.write(reply.array());
        out.flush();
        log.out("redirect " + (backend != null ? "ok" : "failed"));
        if (backend == null) return;
        try (Socket b = backend) {
            Thread up = new Thread(() -> pump(in, b), "relay-up");
            up.setDaemon(true);
            up.start();
            byte[] buf = new byte[4096];
            InputStream bin = b.getInputStream();
            int n;
            while ((n = bin.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        }
    }

    private static void pump(InputStream in, Socket to) {
        byte[] buf = new byte[4096];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other direction ends the relay
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] packet;
            int at = path.indexOf("/jtalk");
            if (at < 0) {
                reply(ex, 404, new byte[0]);
                return;
            }
            if (ex.getRequestMethod().equals("GET")) {
                packet = Base64.getDecoder().decode(path.substring(Math.min(path.length(), at + "/jtalk/".length())));
            } else {
                packet = ex.getRequestBody().readAllBytes();
            }
            reply(ex, 200, answer(packet));
        } catch (RuntimeException | InterruptedException e) {
            log.note("bad tunnel request: " + e);
            reply(ex, 400, new byte[0]);
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Answers one tunnel packet. */
    byte[] answer(byte[] p) throws IOException, InterruptedException {
        ByteBuffer in = ByteBuffer.wrap(p);
        int type = in.getInt();
        int seq = in.getInt();
        switch (type) {
            case HELLO: {
                int r = in.getInt();
                int rcvNext = in.getInt();
                synchronized (this) {
                    if (pending.containsKey(r) && rcvNext == seq) {
                        // hello 2: r is the rotated and xored r2 of our hello-1 answer
                        pending.remove(r);
                        int id = random.nextInt() & 0x7FFFFFFF;
                        Tunnel t = new Tunnel(id);
                        tunnels.put(id, t);
                        log.in("tunnel hello 2, session " + id);
                        return ByteBuffer.allocate(16).putInt(DATA).putInt(seq).putInt(0).putInt(id).array();
                    }
                    int r2 = random.nextInt();
                    int next = random.nextInt() & 0xFFFF;
                    pending.put(xorAA(r2), next);
                    log.in("tunnel hello 1");
                    return ByteBuffer.allocate(16).putInt(HELLO_REPLY).putInt(xor55(r)).putInt(r2).putInt(next).array();
                }
            }
            case DATA: {
                int flags = in.getInt();
                int id = ByteBuffer.wrap(p, p.length - 4, 4).getInt();
                Tunnel t;
                synchronized (this) {
                    t = tunnels.get(id);
                }
                if (t == null) return ByteBuffer.allocate(12).putInt(CLOSE).putInt(seq).putInt(id).array();
                int len = p.length - 16;
                if (len > 0) t.toHost.write(p, 12, len);
                t.toHost.flush();
                // flag 1: the client could not take the last payload, so none is sent now
                byte[] data = (flags & 1) != 0 ? new byte[0] : t.take(flags);
                if (data == null) {
                    synchronized (this) {
                        tunnels.remove(id);
                    }
                    log.out("tunnel " + id + " closed by the host side");
                    return ByteBuffer.allocate(12).putInt(CLOSE).putInt(seq).putInt(id).array();
                }
                boolean more = t.available() > 0;
                return ByteBuffer.allocate(16 + data.length).putInt(DATA).putInt(seq).putInt(more ? FLAG_MORE : 0)
                        .put(data).putInt(id).array();
            }
            case CLOSE: {
                int id = in.getInt();
                Tunnel t;
                synchronized (this) {
                    t = tunnels.remove(id);
                }
                if (t != null) t.toHost.close();
                log.in("tunnel " + id + " closed by the client");
                return ByteBuffer.allocate(12).putInt(CLOSE).putInt(seq).putInt(id).array();
            }
            default:
                throw new IllegalArgumentException("unknown tunnel packet " + Integer.toHexString(type));
        }
    }

    /** Bytes reversed, each xored with 0x55. */
    static int xor55(int i) {
        return ((((i) & 0xFF) ^ 0x55) << 24) | ((((i >> 8) & 0xFF) ^ 0x55) << 16) | ((((i >> 16) & 0xFF) ^ 0x55) << 8) | (((i >>> 24) ^ 0x55) & 0xFF);
    }

    /** Bytes rotated left by one place, each xored with 0xAA. */
    static int xorAA(int i) {
        return ((i << 8) | (i >>> 24)) ^ 0xAAAAAAAA;
    }

    /** One tunnel session: the byte stream through the daemon's relay, fed and drained by the polls. */
    private final class Tunnel {
        final PipedOutputStream toHost = new PipedOutputStream();
        private final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
        private boolean ended;

        Tunnel(int id) throws IOException {
            PipedInputStream in = new PipedInputStream(toHost, 64 * 1024);
            OutputStream out = new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    synchronized (Tunnel.this) {
                        fromHost.write(b, off, len);
                        Tunnel.this.notifyAll();
                    }
                }

                @Override
                public void close() {
                    synchronized (Tunnel.this) {
                        ended = true;
                        Tunnel.this.notifyAll();
                    }
                }
            };
            Thread t = new Thread(() -> {
                try {
                    relay(in, out);
                } catch (IOException e) {
                    log.note("tunnel " + id + " relay ended: " + e);
                }
            }, "tunnel-" + id);
            t.setDaemon(true);
            t.start();
        }

        synchronized int available() {
            return fromHost.size();
        }

        /**
         * Takes up to MAX_REPLY bytes for a reply, waiting a short time for the host's answer when
         * none is there; null once the host side has ended and all was sent.
         */
        synchronized byte[] take(int clientFlags) throws InterruptedException {
            long until = System.currentTimeMillis() + ((clientFlags & FLAG_MORE) != 0 ? 300 : 100);
            while (fromHost.size() == 0 && !ended && System.currentTimeMillis() < until) {
                wait(Math.max(1, until - System.currentTimeMillis()));
            }
            if (fromHost.size() == 0 && ended) return null;
            byte[] all = fromHost.toByteArray();
            int n = Math.min(all.length, MAX_REPLY);
            fromHost.reset();
            fromHost.write(all, n, all.length - n);
            byte[] out = new byte[n];
            System.arraycopy(all, 0, out, 0, n);
            return out;
        }
    }
}
