/*
 * Stand-in for the host server: the server side of the JTalk connection, written from the
 * client's negotiation code (magic, challenge, session uid, server info, client info) and its
 * data-phase streams (length-prefixed client frames scrambled per flush, server properties with
 * scrambled group bodies).
 */
package stubs.host;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

final class Wire {

    static final String PROTOCOL = "JTalk2.07";

    private final InputStream in;
    private final OutputStream out;
    private final boolean scrambled;
    private final Log log;
    private int inCounter;
    private int outCounter;

    String sessionUid;
    String clientInfo;
    String clientProtocol;

    Wire(InputStream in, OutputStream out, boolean scrambled, Log log) {
        this.in = in;
        this.out = out;
        this.scrambled = scrambled;
        this.log = log;
    }

    /**
     * The opening handshake; fails with an IOException when the client does not follow it. The
     * system property host.negotiation breaks it on purpose, for the client's status texts:
     * "wrong-magic", "wrong-answer" (a wrong challenge answer), "protocol" (offers only an
     * unknown protocol), "interrupt" (resets the connection after the session uid), "slow" (the first panel
     * comes five seconds after the handshake).
     */
    void handshake(String serverVersion, String... protocols) throws IOException {
        String fault = System.getProperty("host.negotiation", "");
        if (read() != 0) throw new IOException("expected the opening zero byte");
        log.in("opening byte 00");
        if (fault.equals("wrong-magic")) {
            send(new byte[] {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF}, "wrong magic DEADBEEF");
            throw new IOException("negotiation broken on purpose: " + fault);
        }
        send(new byte[] {(byte) 0xDE, (byte) 0xAD, (byte) 0xF0, 0x0D}, "magic DEADF00D");
        byte[] magic = readFully(4);
        if ((magic[0] & 0xFF) != 0xBA || (magic[1] & 0xFF) != 0xDC || magic[2] != 0x0D || (magic[3] & 0xFF) != 0xED) {
            throw new IOException("bad client magic");
        }
        log.in("magic BADC0DED");
        byte[] c = new byte[4];
        new SecureRandom().nextBytes(c);
        send(c, "challenge " + hex(c));
        byte[] r = readFully(4);
        for (int i = 0; i < 4; i++) {
            if ((r[i] & 0xFF) != ((c[3 - i] & 0xFF) ^ 0x55)) throw new IOException("wrong challenge reply " + hex(r));
        }
        log.in("challenge reply " + hex(r));
        byte[] answer = {(byte) (r[1] ^ 0xAA), (byte) (r[2] ^ 0xAA), (byte) (r[3] ^ 0xAA), (byte) (r[0] ^ 0xAA)};
        if (fault.equals("wrong-answer")) answer[0] ^= 0xFF;
        send(answer, "challenge answer " + hex(answer));
        // the session uid: 'J' and nine base-36 characters, no terminator
        sessionUid = new String(readFully(10), StandardCharsets.US_ASCII);
        if (sessionUid.charAt(0) != 'J') throw new IOException("bad session uid " + sessionUid);
        log.in("session uid " + sessionUid);
        if (fault.equals("interrupt")) throw new IOException("negotiation broken on purpose: " + fault);
        if (fault.equals("protocol")) protocols = new String[] {"JTalk0.99"};
        StringBuilder info = new StringBuilder(serverVersion);
        for (String p : protocols) info.append(';').append(p);
        byte[] infoBytes = (info + "\0").getBytes(StandardCharsets.US_ASCII);
        send(infoBytes, "server info " + info);
        clientInfo = readZeroTerminated();
        clientProtocol = readZeroTerminated();
        log.in("client info \"" + clientInfo + "\" protocol " + clientProtocol);
        boolean known = false;
        for (String p : protocols) known |= p.equalsIgnoreCase(clientProtocol);
        if (!known) throw new IOException("client protocol not offered: " + clientProtocol);
    }

    /**
     * Reads the next client frame body; keep-alives (frames of one byte) are logged and skipped.
     * Returns null at the end of the stream.
     */
    byte[] readFrame() throws IOException {
        while (true) {
            int b0 = in.read();
            if (b0 < 0) return null;
            int key = scrambled ? Scrambler.key(inCounter) : 0;
            int[] last = {0};
            int lo = unscramble(b0, key, last);
            int hi = unscramble(read(), key, last);
            int length = lo | (hi << 8);
            byte[] frame = readFully(length);
            for (int i = 0; i < length; i++) frame[i] = (byte) unscramble(frame[i] & 0xFF, key, last);
            inCounter++;
            if (length == 1) {
                log.in("keep-alive");
                continue;
            }
            return frame;
        }
    }

    private int unscramble(int c, int key, int[] last) {
        if (!scrambled) return c;
        int p = c ^ key ^ last[0];
        last[0] = Scrambler.feedback(c);
        return p;
    }

    /** Sends a server message: one or more top-level properties, each group's body scrambled. */
    synchronized void sendMessage(String what, Prop... props) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (Prop p : props) {
            boolean counted = p.isGroup() && p.body().length > 0;
            p.writeTo(buf, scrambled && counted ? outCounter : -1);
            if (counted) outCounter++;
            log.out(what + ": " + p);
        }
        out.write(buf.toByteArray());
        out.flush();
    }

    private void send(byte[] b, String what) throws IOException {
        out.write(b);
        out.flush();
        log.out(what);
    }

    private int read() throws IOException {
        int c = in.read();
        if (c < 0) throw new EOFException();
        return c;
    }

    private byte[] readFully(int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new EOFException();
            off += r;
        }
        return b;
    }

    private String readZeroTerminated() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = read()) != 0) b.write(c);
        return b.toString(StandardCharsets.US_ASCII);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
