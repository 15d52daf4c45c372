/*
 * Stand-in for the local printer-client program that the client's TN5250E printer session talks
 * to (protocol "PTalk1.1E"). Written from the client's side of the link, not from the client's
 * classes. It answers the handshake, names its device, asks the host for a printer session, writes
 * every print job the host sends through the client to a file, and prints screen bitmaps to PNG
 * files.
 *
 * Start: java -cp stubs/target/classes stubs.printer.PrinterClient [port [outputDir]]
 * (defaults 6776, the client's PrinterClientPort default, and the current directory).
 */
package stubs.printer;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class PrinterClient implements Runnable {

    static final int SERVER_MAGIC = 0xDEADF00D;
    static final int CLIENT_MAGIC = 0xBADC0DED;
    static final String PROTOCOL = "PTalk1.1E";

    // Block types of the link.
    static final int REQUEST_BITMAP_PRINT = 0;
    static final int REQUEST_BITMAP_GRANTED = 1;
    static final int PRINTOUT_STATUS = 3;
    static final int BITMAP_DATA = 256;
    static final int REQUEST_TN5250E = 512;
    static final int TERMINATE_TN5250E = 513;
    static final int MESSAGE = 514;
    static final int DEVICENAME = 515;
    static final int OPEN_SOCKET = 32768;
    static final int CLOSE_SOCKET = 32769;
    static final int SOCKET_CLOSED = 32771;
    static final int TN5250E_DATA = 33024;

    /** Device name this printer client reports. */
    static final String DEVICE_NAME = "PRT01";

    private final ServerSocket server;
    private final File outputDir;
    private final AtomicInteger jobs = new AtomicInteger();

    public PrinterClient(int port, File outputDir) throws IOException {
        this.server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        this.outputDir = outputDir;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6776;
        File dir = new File(args.length > 1 ? args[1] : ".");
        PrinterClient pc = new PrinterClient(port, dir);
        log("listening on 127.0.0.1:" + pc.getPort() + ", writing to " + dir.getAbsolutePath());
        pc.run();
    }

    /** Accepts links until the server socket is closed, each on its own thread. */
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "printer-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) log("accept failed: " + e);
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(120000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            OutputStream out = socket.getOutputStream();
            if (!negotiate(in, out)) return;
            Block first = Block.read(in);
            if (first.type == REQUEST_TN5250E) {
                socket.setSoTimeout(0);
                session(first, in, out);
            } else if (first.type == REQUEST_BITMAP_PRINT) {
                bitmap(in, out);
            } else {
                log("unexpected first block " + first.type);
            }
        } catch (IOException e) {
            log("link ended: " + e);
        }
    }

    /** The server side of the handshake: magic, challenge and protocol choice. */
    private boolean negotiate(DataInputStream in, OutputStream out) throws IOException {
        if (in.read() != 0) {
            log("client did not open with 0");
            return false;
        }
        writeInt(out, SERVER_MAGIC);
        int clientMagic = in.readInt();
        if (clientMagic != CLIENT_MAGIC) {
            log("wrong client magic " + Integer.toHexString(clientMagic));
            return false;
        }
        byte[] challenge = new byte[4];
        new SecureRandom().nextBytes(challenge);
        out.write(challenge);
        byte[] answer = new byte[4];
        in.readFully(answer);
        // The client answers the challenge reversed with each byte XOR 0x55.
        for (int i = 0; i < 4; i++) {
            if (answer[3 - i] != (byte) (challenge[i] ^ 0x55)) {
                log("wrong challenge answer");
                return false;
            }
        }
        // Our proof: the answer rotated by one byte, each byte XOR 0xAA.
        byte[] proof = new byte[4];
        proof[2] = (byte) (0xAA ^ answer[3]);
        proof[1] = (byte) (0xAA ^ answer[2]);
        proof[0] = (byte) (0xAA ^ answer[1]);
        proof[3] = (byte) (0xAA ^ answer[0]);
        out.write(proof);

        byte[] hello = new byte[10];
        in.readFully(hello);
        out.write(("PrinterClient;" + PROTOCOL + "\0").getBytes(StandardCharsets.US_ASCII));
        String client = readUntilZero(in);
        String protocol = readUntilZero(in);
        log("client " + new String(hello, StandardCharsets.US_ASCII) + " " + client + " chose " + protocol);
        return PROTOCOL.equalsIgnoreCase(protocol);
    }

    /**
     * A printer session: names the device, asks the host for the printer socket, then writes the
     * data the host sends to one file per job until the client terminates the link.
     */
    private void session(Block request, InputStream in, OutputStream out) throws IOException {
        log("printer session, popup flag " + (request.payload.length > 0 ? request.payload[0] : -1));
        new Block(DEVICENAME, DEVICE_NAME.getBytes(StandardCharsets.US_ASCII)).write(out);
        new Block(OPEN_SOCKET, DEVICE_NAME.getBytes(StandardCharsets.US_ASCII)).write(out);
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        for (;;) {
            Block b = Block.read(in);
            switch (b.type) {
                case TN5250E_DATA:
                    job.write(b.payload);
                    break;
                case CLOSE_SOCKET:
                case SOCKET_CLOSED:
                    saveJob(job);
                    break;
                case TERMINATE_TN5250E:
                    saveJob(job);
                    new Block(MESSAGE, new byte[] {0}).write(out);
                    log("printer session ended by the client");
                    return;
                default:
                    log("block " + b.type + " with " + b.payload.length + " bytes ignored");
            }
        }
    }

    private void saveJob(ByteArrayOutputStream job) throws IOException {
        if (job.size() == 0) return;
        File f = publish("job-" + jobs.incrementAndGet() + ".prn", job.toByteArray());
        log("print job of " + job.size() + " bytes written to " + f);
        job.reset();
    }

    /** Writes an output file under a temporary name first, so it appears complete. */
    private File publish(String name, byte[] content) throws IOException {
        File tmp = new File(outputDir, name + ".part");
        try (FileOutputStream fo = new FileOutputStream(tmp)) {
            fo.write(content);
        }
        File f = new File(outputDir, name);
        if (!tmp.renameTo(f)) throw new IOException("cannot write " + f);
        return f;
    }

    /** A screen print: grants it, reads the bitmap and writes it as a PNG file. */
    private void bitmap(DataInputStream in, OutputStream out) throws IOException {
        new Block(REQUEST_BITMAP_GRANTED, null).write(out);
        int length = readLE(in, 4);
        int type = readLE(in, 2);
        if (type != BITMAP_DATA) {
            log("expected bitmap data, got " + type);
            return;
        }
        byte[] header = new byte[10];
        in.readFully(header);
        int width = le(header, 0, 2);
        int height = le(header, 2, 2);
        if (length != 10 + width * height * 4) {
            new Block(PRINTOUT_STATUS, new byte[] {1}).write(out);
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, in.readInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        File f = publish("screen-" + jobs.incrementAndGet() + ".png", png.toByteArray());
        log("screen print " + width + "x" + height + " written to " + f);
        new Block(PRINTOUT_STATUS, new byte[] {0}).write(out);
    }

    /** One block of the link: 4-byte little-endian payload length, 2-byte type, payload. */
    static final class Block {
        final int type;
        final byte[] payload;

        Block(int type, byte[] payload) {
            this.type = type;
            this.payload = payload == null ? new byte[0] : payload;
        }

        static Block read(InputStream in) throws IOException {
            int length = readLE(in, 4);
            int type = readLE(in, 2);
            byte[] payload = new byte[length];
            new DataInputStream(in).readFully(payload);
            return new Block(type, payload);
        }

        void write(OutputStream out) throws IOException {
            byte[] b = new byte[6 + payload.length];
            putLE(b, 0, payload.length, 4);
            putLE(b, 4, type, 2);
            System.arraycopy(payload, 0, b, 6, payload.length);
            out.write(b);
            out.flush();
        }
    }

    static int readLE(InputStream in, int n) throws IOException {
        int v = 0;
        for (int i = 0; i < n; i++) {
            int b = in.read();
            if (b < 0) throw new EOFException();
            v |= b << (8 * i);
        }
        return v;
    }

    static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v |= (b[off + i] & 0xff) << (8 * i);
        return v;
    }

    static void putLE(byte[] b, int off, int v, int n) {
        for (int i = 0; i < n; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }

    private static String readUntilZero(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != 0; ) {
            if (c < 0) throw new EOFException();
            b.write(c);
        }
        return b.toString(StandardCharsets.US_ASCII);
    }

    static void log(String s) {
        System.out.println("[printer-client] " + s);
    }
}
