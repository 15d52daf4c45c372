/*
 * Tests of the host stand-in, driven by a tiny raw-socket client written here from the client's
 * wire format (handshake, scrambled frames out, properties with scrambled group bodies in).
 */
package stubs.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HostServerTest {

    private HostServer server;

    @Before
    public void start() throws IOException {
        server = new HostServer(0, Paths.get("panels.txt"), true);
        Thread t = new Thread(server::serve);
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    @Test
    public void firstPanelThenTypedValueShownOnNextPanel() throws IOException {
        try (RawClient c = new RawClient(server.getPort(), "JTalk2.07")) {
            assertTrue(c.serverInfo.contains(";JTalk2.07"));
            Node[] panel = c.panel();
            assertEquals(1, panel[0].id);
            assertEquals(0, panel[0].num(4137));
            assertEquals("ORDER", panel[1].str(57346));
            assertEquals("File", panel[2].children.get(0).str(0xE000));
            Node entry = panel[3].child(2);
            assertEquals(0xF006, entry.code);
            assertEquals("CUSTOMER", entry.str(57345));
            assertEquals(0xF001, panel[4].code);
            assertEquals(6, panel[5].num(4137));     // input unlocked

            c.keepAlive();
            // the field edit, then the Enter key, as one packet list
            c.send(packetList(1, packet(3, 2, 0x8001, "Smith"), packet(1, 0, 0, "@E")));
            panel = c.panel();
            assertEquals("CONFIRM", panel[1].str(57346));
            Node next = panel[3];
            assertTrue(next.child(1).str(0xE000).startsWith("Customer Smith, 1 x Apple to Germany"));
        }
    }

    @Test
    public void xmlClientGetsPanelAsXmlAndPostsValues() throws Exception {
        try (RawClient c = new RawClient(server.getPort(), "JTalk2.07", 0)) {
            Node screen = c.next();
            assertEquals(17, screen.num(4137));
            assertEquals("ORDER", screen.str(57366));
            c.send(request(31, 0, 0, 0, "", ""));
            String xml = xml(c.next());
            assertTrue(xml, xml.contains("<panel id=\"ORDER\" title=\"Order entry\">"));
            assertTrue(xml, xml.contains("<entry name=\"PIN\" length=\"15\" password=\"yes\"></entry>"));
            assertTrue(xml, xml.contains("<radio name=\"PAY\" value=\"CARD\" checked=\"yes\">Card</radio>"));
            assertTrue(xml, xml.contains("<option value=\"Apple\" selected=\"yes\">Apple 0.40</option>"));
            c.send(request(32, 0, 0, 0, "panel_id=ORDER&touched_objects=CUSTOMER%3BPAY%3BEXPRESS&close_session=null"
                    + "&HostKey=PB_OK&id_CUSTOMER=Jo+Ann&id_PAY=INVOICE&id_EXPRESS=yes", "5000"));
            assertEquals(17, c.next().num(4137));   // the screen changed, then the reply
            Node reply = c.next();
            assertEquals("CONFIRM", reply.str(57366));
            xml = xml(reply);
            assertTrue(xml, xml.contains("<panel id=\"CONFIRM\" title=\"Order for Jo Ann\">"));
            assertTrue(xml, xml.contains("Express: 1  Card: 0  Invoice: 1"));
            // a name that is no field of the panel is an error
            c.send(request(32, 0, 0, 0, "panel_id=CONFIRM&touched_objects=NOSUCH&HostKey=null&id_NOSUCH=x", ""));
            assertEquals(1, c.next().num(8299));
            c.send(request(32, 0, 0, 0, "panel_id=CONFIRM&touched_objects=&close_session=close&HostKey=null", ""));
            assertEquals(1, c.next().num(4144));
            assertEquals(0xFFFE, c.next().num(8299));
            assertEquals(-1, c.in.read());
        }
    }

    @Test
    public void oisRequestsAnsweredFromPanelData() throws IOException {
        try (RawClient c = new RawClient(server.getPort(), "JTalk2.07")) {
            c.panel();
            c.send(request(13, 0, 0, 0, "", ""));
            assertEquals("ORDER", c.next().str(57344));
            c.send(request(6, 0, 0, 0, "CUSTOMER", "Jones"));
            assertEquals(0, c.next().num(8299));
            c.send(request(4, 0, 0, 0, "CUSTOMER", ""));
            assertEquals("Jones", c.next().str(57344));
            c.send(request(4, 0, 0, 0, "NOSUCH", ""));
            assertEquals(24, c.next().num(8299));      // no such field
            c.send(request(10, 1, 18, 5, "", ""));   // row 1, column 18: the entry at x=140
            assertEquals("Jones", c.next().str(57344));
            // a resource without extension: one key per extension; refusals until the file is found
            c.send(request(14, 0, 0, 1, ";IMG;LOGO.JPG\n;IMG;LOGO.GIF\n;IMG;LOGO.PNG\n", ""));
            Node refused = c.next();
            assertEquals(0, refused.num(0x4014));
            assertEquals("", refused.str(57413));
            Node blob = c.next();
            assertEquals(";IMG;LOGO.GIF", blob.str(57344));
            assertTrue(blob.num(0x4014) > 0);
            c.send(request(14, 0, 0, 0, ";..;PANELS.TXT", ""));
            assertEquals(0, c.next().num(0x4014));
            // the printer client's OPEN_SOCKET block, passed on as request 28, gets a print job of the screen
            c.send(printerData(new byte[] {5, 0, 0, 0, 0, (byte) 0x80, 'P', 'R', 'T', '0', '1'}));
            Node job = c.next();
            assertEquals(2, job.num(4144));
            byte[] data = (byte[]) job.value;
            assertEquals(0x8100, (data[4] & 0xFF) | (data[5] & 0xFF) << 8);
            String text = new String(data, 6, data[0] & 0xFF | (data[1] & 0xFF) << 8, StandardCharsets.ISO_8859_1);
            assertTrue(text, text.contains("Customer:      Jones"));
            assertEquals(0x8001, (data[data.length - 2] & 0xFF) | (data[data.length - 1] & 0xFF) << 8);
        }
    }

    private static String xml(Node reply) throws Exception {
        byte[] b = reply.bytes(60939);
        int plain = (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
        java.util.zip.Inflater inf = new java.util.zip.Inflater();
        inf.setInput(b, 4, b.length - 4);
        byte[] out = new byte[plain];
        assertEquals(plain, inf.inflate(out));
        return new String(out, StandardCharsets.UTF_8);
    }

    @Test
    public void keysButtonsAndCloseFollowThePanelFile() throws IOException {
        try (RawClient c = new RawClient(server.getPort(), "JTalk2.07")) {
            c.panel();
            c.send(packet(4, 10, 1, ""));       // radio "Invoice" on
            assertEquals(2, c.next().num(8238)); // command 6: the input taken, the window unlocked
            c.send(packet(2, 7, 0, ""));        // the "..." button opens the calendar
            assertEquals(2, c.next().id);       // pop-up window 2
            c.skip(4);
            Node cal = c.next();
            assertEquals(15, cal.num(4137));
            assertEquals(24, cal.num(8299));
            assertEquals(12, cal.num(8300));
            c.send(packet(18, (5 + 1) * 256 + 1, 2027, ""));
            assertEquals(1, c.next().num(4096)); // window 2 closed
            Node page = c.panel()[3];
            assertEquals("2027-01-05", page.child(6).str(57344));
            assertEquals(1, page.child(10).num(4097));
            assertEquals(0, page.child(9).num(4097));
            // a pop-up panel in window 2: its fields are its own, its OK closes only the pop-up
            c.send(packet(2, 23, 0, ""));
            Node[] popup = c.frame();
            assertEquals(2, popup[0].id);
            assertEquals("ADDRESS", popup[1].str(57346));
            c.send(windowPacket(2, packet(3, 2, 0x8000, "Main St")));
            assertEquals(6, c.next().num(4137));
            c.send(windowPacket(2, packet(2, 5, 0, "")));
            Node closed = c.next();
            assertEquals(2, closed.id);
            assertEquals(1, closed.num(4096));
            assertEquals("ORDER", c.panel()[1].str(57346));
            c.send(packet(2, 21, 0, ""));       // Order
            assertTrue(c.panel()[3].child(3).str(0xE000).endsWith("Address: Main St, "));
            c.send(packet(7, 15, 0, ""));       // menu item: a spool file of the screen
            Node spool = c.next();
            assertEquals(1, spool.num(4144));
            assertTrue(new String((byte[]) spool.value, StandardCharsets.ISO_8859_1).contains("Customer , 1 x Apple"));
            c.panel();
            c.send(packet(1, 0, 0, "@3"));      // F3 closes
            Node close = c.next();
            assertEquals(1, close.id);
            assertEquals(1, close.num(4096));
            assertEquals(-1, c.in.read());
        }
    }

    @Test
    public void sslPortSpeaksTls10WithRc4() throws Exception {
        java.security.Security.setProperty("jdk.tls.disabledAlgorithms", "DTLSv1.0");
        server.close();
        server = new HostServer(0, Paths.get("panels.txt"), true);
        server.openSsl(0);
        Thread t = new Thread(server::serve);
        t.setDaemon(true);
        t.start();
        javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
        ctx.init(null, new javax.net.ssl.TrustManager[] {new javax.net.ssl.X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] c, String a) {
            }

            public void checkServerTrusted(java.security.cert.X509Certificate[] c, String a) {
            }

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[0];
            }
        }}, null);
        javax.net.ssl.SSLSocket s = (javax.net.ssl.SSLSocket) ctx.getSocketFactory().createSocket("127.0.0.1", server.getSslPort());
        s.setEnabledProtocols(new String[] {"TLSv1"});
        s.setEnabledCipherSuites(new String[] {"SSL_RSA_WITH_RC4_128_SHA"});
        try (RawClient c = new RawClient(s, "JTalk2.07", 1)) {
            assertEquals("TLSv1", s.getSession().getProtocol());
            assertEquals(1, c.next().id);
        }
    }

    @Test
    public void httpTunnelRedirectsToTheHostAndCarriesTheSession() throws Exception {
        TunnelDaemon daemon = new TunnelDaemon();
        daemon.openHttp(0);
        try {
            String url = "http://127.0.0.1:" + daemon.httpPort() + "/cgi/jtalk";
            java.nio.ByteBuffer reply = java.nio.ByteBuffer.wrap(post(url, words(0xDEADF00D, 0, 0x01020304, 0)));
            assertEquals(0xBADC0DED, reply.getInt());
            assertEquals(0x51565754, reply.getInt());
            int r2 = reply.getInt();
            int seq = reply.getInt();
            int rotated = ((r2 << 8) | (r2 >>> 24)) ^ 0xAAAAAAAA;
            reply = java.nio.ByteBuffer.wrap(post(url, words(0xDEADF00D, seq, rotated, seq)));
            assertEquals(0x5AA1BABA, reply.getInt());
            int session = reply.getInt(12);
            // the redirect request to the host port, then the opening zero byte of the handshake
            byte[] host = "127.0.0.1".getBytes(StandardCharsets.US_ASCII);
            java.nio.ByteBuffer redirect = java.nio.ByteBuffer.allocate(13 + host.length + 1)
                    .putInt(0xB05E2000).putInt(0x00010000).putShort((short) server.getPort()).putShort((short) host.length).put(host).put((byte) 0);
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] payload = redirect.array();
            for (int i = 0; i < 20 && got.size() < 13; i++, payload = new byte[0]) {
                byte[] data = post(url, dataPacket(seq, payload, session));
                got.write(data, 12, data.length - 16);
            }
            byte[] b = got.toByteArray();
            assertEquals(1, b[8]);                               // redirect ok
            assertEquals(0xDEADF00D, java.nio.ByteBuffer.wrap(b, 9, 4).getInt());   // the host's magic
            reply = java.nio.ByteBuffer.wrap(post(url, words(0xDEADCA11, seq, session)));
            assertEquals(0xDEADCA11, reply.getInt());
        } finally {
            daemon.close();
        }
    }

    private static byte[] words(int... w) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(w.length * 4);
        for (int i : w) b.putInt(i);
        return b.array();
    }

    private static byte[] dataPacket(int seq, byte[] payload, int session) {
        return java.nio.ByteBuffer.allocate(16 + payload.length).putInt(0x5AA1BABA).putInt(seq).putInt(payload.length > 0 ? 4 : 0)
                .put(payload).putInt(session).array();
    }

    private static byte[] post(String url, byte[] body) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body);
        }
        assertEquals(200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void redirectDaemonRefusesHostsOfOtherMachines() throws IOException {
        TunnelDaemon daemon = new TunnelDaemon();
        daemon.openRedirect(0);
        try (Socket s = new Socket("127.0.0.1", daemon.redirectPort())) {
            s.setSoTimeout(5000);
            byte[] host = "example.invalid".getBytes(StandardCharsets.US_ASCII);
            s.getOutputStream().write(java.nio.ByteBuffer.allocate(12 + host.length)
                    .putInt(0xB05E2000).putInt(0x00010000).putShort((short) 5250).putShort((short) host.length).put(host).array());
            DataInputStream in = new DataInputStream(s.getInputStream());
            assertEquals(0xB05E2000, in.readInt());
            assertEquals(0x00010000, in.readInt());
            assertEquals(0, in.read());                          // failed
            assertEquals(-1, in.read());
        } finally {
            daemon.close();
        }
    }

    @Test
    public void panelFileErrorsNameTheLine() {
        try {
            PanelFile.parse("panel A\n  entry id=1 name=X\n  slider id=2");
            org.junit.Assert.fail();
        } catch (IOException e) {
            assertEquals("line 3: unknown element slider", e.getMessage());
        }
    }

    @Test
    public void wrongProtocolOrMagicEndsTheConnection() throws IOException {
        try (RawClient c = new RawClient(server.getPort(), "JTalk3.01")) {
            assertEquals(-1, c.in.read());
        }
        try (Socket s = new Socket("127.0.0.1", server.getPort())) {
            s.setSoTimeout(5000);
            s.getOutputStream().write(0);
            DataInputStream in = new DataInputStream(s.getInputStream());
            in.readInt();
            s.getOutputStream().write(new byte[] {1, 2, 3, 4});
            assertEquals(-1, in.read());
        }
    }

    // ------------------------------------------------------------ the raw client

    static byte[] packet(int kind, int id, int extra, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        le(b, 1);
        le(b, kind | 0x8000);
        le(b, id);
        le(b, extra);
        le(b, t.length);
        b.write(t, 0, t.length);
        return b.toByteArray();
    }

    /** The packet as sent from another window (the window id is in the sequence field). */
    static byte[] windowPacket(int window, byte[] packet) {
        packet[1] = (byte) window;
        return packet;
    }

    static byte[] packetList(int id, byte[]... children) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        le(b, 1);
        le(b, 26 | 0x8000);
        le(b, id);
        le(b, children.length);
        le(b, 0);
        for (byte[] c : children) b.write(c, 0, c.length);
        return b.toByteArray();
    }

    static byte[] request(int type, int row, int col, int n, String str, String val) {
        byte[] s = str.getBytes(StandardCharsets.UTF_8);
        byte[] v = val.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        le(b, 5 | 0x8000);
        le(b, type);
        le(b, row);
        le(b, col);
        le(b, n);
        le(b, s.length);
        b.write(s, 0, s.length);
        le(b, v.length);
        b.write(v, 0, v.length);
        return b.toByteArray();
    }

    static byte[] printerData(byte[] blocks) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        le(b, 0x8000);
        le(b, 28);
        le(b, 0);
        le(b, 0);
        le(b, 28);
        le(b, blocks.length);
        b.write(blocks, 0, blocks.length);
        le(b, 0);
        return b.toByteArray();
    }

    static void le(ByteArrayOutputStream b, int v) {
        b.write(v & 0xFF);
        b.write((v >> 8) & 0xFF);
    }

    static final class Node {
        int code;
        int id;
        Object value;
        final List<Node> children = new ArrayList<>();

        Node find(int c) {
            for (Node n : children) if (n.code == c) return n;
            return null;
        }

        long num(int c) {
            Node n = find(c);
            return n == null ? 0 : (Long) n.value;
        }

        String str(int c) {
            Node n = find(c);
            return n == null ? "" : (String) n.value;
        }

        byte[] bytes(int c) {
            return (byte[]) find(c).value;
        }

        Node child(int fieldId) {
            for (Node n : children) if (n.code >= 0xF000 && n.id == fieldId) return n;
            return null;
        }
    }

    static final class RawClient implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final String serverInfo;
        int inCounter;
        int outCounter;

        RawClient(int port, String protocol) throws IOException {
            this(port, protocol, 1);
        }

        RawClient(int port, String protocol, int clientType) throws IOException {
            this(new Socket("127.0.0.1", port), protocol, clientType);
        }

        RawClient(Socket s, String protocol, int clientType) throws IOException {
            socket = s;
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            out.write(0);
            assertEquals(0xDEADF00D, in.readInt());
            out.write(new byte[] {(byte) 0xBA, (byte) 0xDC, 0x0D, (byte) 0xED});
            byte[] c = new byte[4];
            in.readFully(c);
            byte[] r = {(byte) (c[3] ^ 0x55), (byte) (c[2] ^ 0x55), (byte) (c[1] ^ 0x55), (byte) (c[0] ^ 0x55)};
            out.write(r);
            byte[] a = new byte[4];
            in.readFully(a);
            for (int i = 0; i < 4; i++) assertEquals(r[(i + 1) % 4] ^ (byte) 0xAA, a[i]);
            out.write("JTEST00001".getBytes(StandardCharsets.US_ASCII));
            StringBuilder info = new StringBuilder();
            int ch;
            while ((ch = in.read()) > 0) info.append((char) ch);
            serverInfo = info.toString();
            out.write(("1.0 (1) - java version 17;" + clientType + ";;machine;JTEST00001\0" + protocol + "\0").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }

        void send(byte[] message) throws IOException {
            byte[] block = new byte[message.length + 2];
            block[0] = (byte) message.length;
            block[1] = (byte) (message.length >> 8);
            System.arraycopy(message, 0, block, 2, message.length);
            Scrambler.scramble(block, outCounter++);
            out.write(block);
            out.flush();
        }

        void keepAlive() throws IOException {
            send(new byte[] {0});
        }

        /** A window's panel frame: main, page, menus, fields, popup menus, then the unlock command. */
        Node[] frame() throws IOException {
            Node[] n = new Node[6];
            for (int i = 0; i < n.length; i++) n[i] = next();
            return n;
        }

        /** The panel of window 1: its frame, then the screen change (command 17). */
        Node[] panel() throws IOException {
            Node[] n = frame();
            assertEquals(17, next().num(4137));
            return n;
        }

        void skip(int n) throws IOException {
            for (int i = 0; i < n; i++) next();
        }

        Node next() throws IOException {
            return read(in, true);
        }

        private Node read(DataInputStream s, boolean top) throws IOException {
            Node n = new Node();
            n.code = u16(s);
            if (n.code == 0xF001) {
                u16(s);
                return n;
            }
            int base = Prop.typeBase(n.code);
            switch (base) {
                case 0xF000: {
                    int len = u16(s);
                    n.id = u16(s);
                    byte[] body = new byte[len - 6];
                    s.readFully(body);
                    if (top && body.length > 0) Scrambler.unscramble(body, inCounter++);
                    DataInputStream b = new DataInputStream(new java.io.ByteArrayInputStream(body));
                    while (b.available() > 0) n.children.add(read(b, false));
                    if (n.code == 0xF080) {
                        n.value = new byte[(int) n.num(0x4014)];
                        s.readFully((byte[]) n.value);
                    }
                    return n;
                }
                case 0x1000: n.value = (long) s.read(); return n;
                case 0x2000: n.value = (long) u16(s); return n;
                case 0x4000: n.value = (long) u16(s) | ((long) u16(s) << 16); return n;
                case 0x8100: n.value = new int[] {u16(s), u16(s), u16(s), u16(s)}; return n;
                case 0xE000: {
                    byte[] b = new byte[u16(s) - 5];
                    s.readFully(b);
                    s.read();
                    n.value = new String(b, StandardCharsets.UTF_8);
                    return n;
                }
                case 0xEC00: {
                    s.read();
                    s.read();
                    List<String> l = new ArrayList<>();
                    ByteArrayOutputStream cur = new ByteArrayOutputStream();
                    int c;
                    while ((c = s.read()) != 0 || cur.size() > 0) {
                        if (c == 0) {
                            l.add(cur.toString(StandardCharsets.UTF_8));
                            cur.reset();
                        } else {
                            cur.write(c);
                        }
                    }
                    n.value = l;
                    return n;
                }
                case 0xEE00: {
                    byte[] b = new byte[u16(s) - 4];
                    s.readFully(b);
                    n.value = b;
                    return n;
                }
                default:
                    throw new IOException("unexpected code " + n.code);
            }
        }

        private static int u16(DataInputStream s) throws IOException {
            int lo = s.read();
            int hi = s.read();
            if (hi < 0) throw new java.io.EOFException();
            return lo | (hi << 8);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
