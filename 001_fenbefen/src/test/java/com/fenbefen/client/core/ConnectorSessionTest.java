/*
 * Opens a Connector session against a host played by a thread on a loopback ServerSocket. It
 * checks handshake refusals, the first panel, the client's input, a host function reply and how
 * the reader thread ends when the host closes. startHost builds both ends: the host thread runs
 * serve on the accepted socket, while the test thread creates the session through a Connector.
 * That Connector's JTalkSession records dispatched frames, the reader thread and lost-connection
 * reports in blocking queues. Tests set the flag fields before calling startHost because serve and
 * startHost read them.
 */
package com.fenbefen.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.StringAttribute;
import com.fenbefen.client.core.jtalk.PanelData;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.packet.PacketList;
import com.fenbefen.client.core.scramble.ScrambleInputStream;
import com.fenbefen.client.core.scramble.Scrambler;
import com.fenbefen.client.core.settings.DefaultSettings;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;

import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ListIterator;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * A session opened through Connector (as GuiConnector does) against a small in-test host: the
 * handshake, the first panel, and a field value with a button press sent back.
 */
public class ConnectorSessionTest {

    private ServerSocket server;
    /**
     * When true, SuppressEncryption is false; the host then scrambles its top-level group bodies
     * and reads client frames through ScrambleInputStream.
     */
    private boolean scrambled = false;
    /**
     * Each call to top takes the next number, so top-level groups must be built in the order they
     * are sent.
     */
    private int groupCount = 0;
    private IHostSession session;
    /**
     * Filled by the session's reader thread and drained by the test thread with timed polls, so a
     * missing frame fails after ten seconds instead of hanging.
     */
    private final BlockingQueue<PanelData> frames = new ArrayBlockingQueue<PanelData>(10);
    /**
     * Client messages as the host read them, without their 2-byte length.
     */
    private final BlockingQueue<byte[]> received = new ArrayBlockingQueue<byte[]>(10);
    private final BlockingQueue<Thread> lost = new ArrayBlockingQueue<Thread>(10);
    private JTalkSession jtalk;
    /**
     * When non-zero, the session connects to this port instead of the host's.
     */
    private int closedPort = 0;
    private boolean partialBlob = false;
    /**
     * Volatile because the reader thread writes it in dispatchPacket while the test thread reads
     * and joins it.
     */
    private volatile Thread reader;

    @After
    public void tearDown() throws Exception {
        if (session != null) {
            Connector.destroySession(session.getId());
        }
        // Closing the listening socket also ends a host thread still blocked in accept; that
        // thread swallows the exception.
        server.close();
    }

    @Test
    public void firstPanelArrivesAndInputGoesBack() throws Exception {
        startHost("Host 1.0;JTalk2.07", false, false);
        assertEquals(0, session.startSession());

        PanelData panel = frames.poll(10, TimeUnit.SECONDS);
        // The host's second top group holds the 0xF006 group with the 0xE000 string, which
        // fieldText finds as the first nested set.
        assertEquals("Customer", fieldText(panel.leading));

        PacketList input = new PacketList(0);
        input.add(new Packet(Packet.MIN_EDITFIELD, 2, 0x8000, "ACME"));
        input.add(new Packet(Packet.MIN_ACTION, 21));
        // The host puts the next client frame longer than one byte into received. Since no host
        // function reply is wanted, it then returns and closes the socket.
        jtalk.getPacketWriter().sendMessage(input);

        byte[] message = received.poll(10, TimeUnit.SECONDS);
        // Bytes 3 and 4 are read low byte first, the order the host's short16 also uses.
        assertEquals(Packet.MIN_ACTION_LIST | Packet.FLAG_HIGH, (message[3] & 0xff) | (message[4] & 0xff) << 8);
        assertTrue(new String(message, "UTF-8").contains("ACME"));
    }

    @Test
    public void scrambledByDefault() throws Exception {
        scrambled = true;
        // The same exchange with SuppressEncryption false, so both directions are scrambled.
        firstPanelArrivesAndInputGoesBack();
    }

    @Test
    public void hostClosingTheConnectionEndsTheReader() throws Exception {
        startHost("Host 1.0;JTalk2.07", false, false);
        assertEquals(0, session.startSession());
        frames.poll(10, TimeUnit.SECONDS);
        // the in-test host closes the socket after the client's first input, without a last message
        PacketList input = new PacketList(0);
        input.add(new Packet(Packet.MIN_ACTION, 21));
        jtalk.getPacketWriter().sendMessage(input);

        // The host closed after this input, so the reader thread reports the lost connection
        // through printError and queues itself.
        Thread reader = lost.poll(10, TimeUnit.SECONDS);
        assertNotNull(reader);
        reader.join(10000);
        assertFalse(reader.isAlive());
        // the session is stopped, so it can be started again
        assertFalse(session.isRunning());
    }

    @Test
    public void hostClosingInsideADataBlockEndsTheReader() throws Exception {
        partialBlob = true;
        startHost("Host 1.0;JTalk2.07", false, false);
        assertEquals(0, session.startSession());
        frames.poll(10, TimeUnit.SECONDS);
        PacketList input = new PacketList(0);
        input.add(new Packet(Packet.MIN_ACTION, 21));
        jtalk.getPacketWriter().sendMessage(input);

        // the host announces 10 bytes of data (0x4014), sends 4 and closes the socket
        assertNotNull(received.poll(10, TimeUnit.SECONDS));
        // reader was set when the first panel was dispatched, so this is the thread that must end
        // on the cut-off data block.
        reader.join(10000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void hostWithoutTheProtocolIsRefused() throws Exception {
        startHost("Host 1.0;JTalk3.01", false, false);
        assertEquals(65538, session.startSession());
    }

    @Test
    public void wrongChallengeAnswerIsRefused() throws Exception {
        startHost("Host 1.0;JTalk2.07", true, false);
        // The host's answer has its first byte raised by one, so startSession refuses it.
        assertEquals(65537, session.startSession());
    }

    @Test
    public void hostFunctionReplyGivesResultAndCursor() throws Exception {
        startHost("Host 1.0;JTalk2.07", false, true);
        assertEquals(0, session.startSession());
        frames.poll(10, TimeUnit.SECONDS);
        // Taken from the host function reply's rect, read low byte first: 5,0 and 3,0 give the
        // cursor 5,3, and 80,0 and 24,0 give 80 by 24.
        assertEquals(new Dimension(80, 24), session.hostDimensionsGet());
        assertEquals(new Point(5, 3), session.hostCursorGet());
    }

    @Test
    public void automaticModeReportsTheFailedSocketNotTheMissingTunnel() throws Exception {
        // a port bound without listening is closed for good: no other program can take it meanwhile
        try (Socket bound = new Socket()) {
            bound.bind(new InetSocketAddress("127.0.0.1", 0));
            closedPort = bound.getLocalPort();
            startHost("Host 1.0;JTalk2.07", false, false);
            assertEquals(65543, session.startSession());
        }
    }

    private void startHost(final String serverInfo, final boolean badAnswer, final boolean oisReply) throws Exception {
        // Port 0 picks a free port, and the listener is bound to loopback only.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread host = new Thread() {
            public void run() {
                try (Socket s = server.accept()) {
                    // Limits each blocking read in serve to ten seconds, so a client that stops
                    // sending ends the host thread with an exception.
                    s.setSoTimeout(10000);
                    serve(s, serverInfo, badAnswer, oisReply);
                } catch (Exception e) {
                    // the session ends by closing the socket
                }
            }
        };
        // A daemon thread, so a host still waiting for a client does not keep the JVM running.
        host.setDaemon(true);
        host.start();

        Connector connector = new Connector() {
            // Keeps a handle on the JTalkSession, whose packet writer the tests use, and hooks its
            // frame dispatch and error report.
            protected IHostSession doCreateSession(String id, Settings settings) throws InvalidSettingsException {
                jtalk = new JTalkSession(id, settings, new DefaultSettings()) {
                    // the GUI session type: its frames carry the panel's field and menu lists
                    public int getProtocol() {
                        return 1;
                    }

                    protected void dispatchPacket(PanelData frame) {
                        // The thread is recorded before the frame is passed on, so a test can join
                        // it later.
                        reader = Thread.currentThread();
                        frames.add(frame);
                        super.dispatchPacket(frame);
                    }

                    // the lost connection's report (GuiSession shows it in the Message Console)
                    protected void printError(Exception e) {
                        lost.add(Thread.currentThread());
                    }
                };
                return jtalk.getIHostSession();
            }
        };
        Properties props = new Properties();
        props.setProperty("SuppressEncryption", String.valueOf(!scrambled));
        // With closedPort set, the connection is refused while the host thread stays in accept
        // until tearDown.
        session = connector.createSession("127.0.0.1", closedPort != 0 ? closedPort : server.getLocalPort(), props);
    }

    private void serve(Socket s, String serverInfo, boolean badAnswer, boolean oisReply) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        // Each read matches a fixed-size client step and each write answers it. The sizes must
        // stay in step with the client, or the handshake waits until the timeout.
        in.readByte();
        out.write(new byte[] { (byte) 0xDE, (byte) 0xAD, (byte) 0xF0, 0x0D });
        in.readInt();
        byte[] challenge = { 1, 2, 3, 4 };
        out.write(challenge);
        byte[] r = new byte[4];
        in.readFully(r);
        // The client's four bytes are rotated one place left and each is XORed with 0xAA. For r =
        // {1, 2, 3, 4} the answer is {0xA8, 0xA9, 0xAE, 0xAB}.
        byte[] answer = { (byte) (r[1] ^ 0xAA), (byte) (r[2] ^ 0xAA), (byte) (r[3] ^ 0xAA), (byte) (r[0] ^ 0xAA) };
        if (badAnswer) {
            answer[0]++;
        }
        out.write(answer);
        in.readFully(new byte[10]);
        out.write((serverInfo + "\0").getBytes("US-ASCII"));
        // Skips the client's reply up to its second zero byte; the two zeros need not be adjacent.
        for (int zeros = 0; zeros < 2;) {
            if (in.readByte() == 0) {
                zeros++;
            }
        }
        ByteArrayOutputStream panel = new ByteArrayOutputStream();
        top(panel, 1, concat(bytes(0x1029, 0), bytes(0x1000, 0), bytes(0x10D6, 0)));
        top(panel, 1, group(new ByteArrayOutputStream(), 0xF006, 2, string(0xE000, "Customer")));
        for (int i = 0; i < 3; i++) {
            // Each is two 2-byte fields written raw, outside top, so they are neither scrambled
            // nor counted as groups.
            short16(panel, 0xF001);
            short16(panel, 0);
        }
        out.write(panel.toByteArray());
        // command 7 answers a host function: error code 8299, result rect 33024 (also the cursor)
        byte[] rect = { 0x00, (byte) 0x81, 5, 0, 3, 0, 80, 0, 24, 0 };
        // Built here, after the panel's two top groups, so when scrambled it is group 2. The same
        // bytes are resent for each client message.
        byte[] reply = top(new ByteArrayOutputStream(), 0,
                concat(bytes(0x1029, 7), bytes(0x10D6, 2), new byte[] { 0x6B, 0x20, 0, 0 }, rect));
        out.flush();

        // frames from the client are scrambled whole, length included
        InputStream raw = scrambled ? new ScrambleInputStream(s.getInputStream()) : s.getInputStream();
        in = new DataInputStream(raw);
        for (int frame = 0; frame < 100; frame++) {
            // The length is read low byte first. At end of stream read returns -1, and OR with -1
            // or -256 keeps the value negative, so the loop returns.
            int len = raw.read() | raw.read() << 8;
            if (len < 0) {
                return;
            }
            byte[] message = new byte[len];
            in.readFully(message);
            // Frames of zero or one byte are read and dropped.
            if (len > 1) {
                received.add(message);
                if (partialBlob) {
                    out.write(group(new ByteArrayOutputStream(), 0xF080, 0, new byte[] { 0x14, 0x40, 10, 0, 0, 0 }));
                    out.write(new byte[4]);
                    out.flush();
                }
                // Without a host function reply, the host stops after the first such message, and
                // the try-with-resources in startHost closes the socket.
                if (!oisReply) {
                    return;
                }
                out.write(reply);
            }
        }
    }

    private static String fieldText(AttributeSet leading) {
        for (ListIterator it = leading.attributeIterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof AttributeSet) {
                return ((StringAttribute) ((AttributeSet) o).findAttribute(0xE000)).getText();
            }
        }
        return null;
    }

    /** A top-level group; when scrambled, its body is scrambled on its own, counting the groups. */
    private byte[] top(ByteArrayOutputStream out, int window, byte[] body) {
        if (scrambled) {
            // Called before group, so the 6-byte header stays plain and only the body is
            // scrambled.
            Scrambler.encodeBytes(body, groupCount++);
        }
        return group(out, 0xF000, window, body);
    }

    private static byte[] group(ByteArrayOutputStream out, int code, int window, byte[] body) {
        short16(out, code);
        // The length includes the 6-byte header. For example, the 13-byte "Customer" attribute
        // makes a 0xF006 group of length 19.
        short16(out, body.length + 6);
        short16(out, window);
        out.write(body, 0, body.length);
        // Returns everything written to out so far, not just this group, so a reused stream yields
        // all of its groups.
        return out.toByteArray();
    }

    private static byte[] bytes(int code, int value) {
        // The code goes low byte first, then one value byte; bytes(0x1029, 7) is 29 10 07.
        return new byte[] { (byte) code, (byte) (code >> 8), (byte) value };
    }

    private static byte[] string(int code, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = text.getBytes("UTF-8");
        short16(out, code);
        // Covers the 4-byte header, the UTF-8 text and the zero terminator: "Customer" gives 4 + 8
        // + 1 = 13.
        short16(out, b.length + 5);
        out.write(b);
        out.write(0);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
