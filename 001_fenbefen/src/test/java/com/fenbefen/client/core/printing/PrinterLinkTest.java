/*
 * Tests the TN5250E printer link through PrinterController and Tn5250ePrinterConnection against a
 * PrinterClient that runs on a daemon thread and writes each job to a file in a temporary folder.
 * RecordingSession turns the link's packets, printer client name changes and messages into one
 * ordered queue, so each test can read in sequence what the link did toward the session. One test
 * covers auto-connect from a host session instead. Before each test a fresh printer client is
 * started, and after each test it is closed along with the socket deadPort binds.
 */
package com.fenbefen.client.core.printing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.events.PrinterController;
import com.fenbefen.client.core.negotiation.ProtocolOutput;
import com.fenbefen.client.core.negotiation.ProtocolPacket;
import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.core.settings.DefaultSettings;
import com.fenbefen.client.core.settings.ConnectorSettings;
import com.fenbefen.client.core.settings.JTalkSession;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.host.HostServer;
import stubs.printer.PrinterClient;

/** The TN5250E printer link between the session and the printer-client stand-in. */
public class PrinterLinkTest {

    /**
     * Each test gets its own root, so a job-1.prn or screen-1.png left by one test cannot satisfy
     * another test's wait.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PrinterClient printerClient;
    /**
     * Bound only by deadPort, but closed after every test; closing a socket that was never bound
     * does no harm.
     */
    private final Socket dead = new Socket();

    /** A session pointed at a printer client on 127.0.0.1:port that records what reaches it. */
    static class RecordingSession extends JTalkSession {
        /**
         * Holds ProtocolPacket objects and "name …" and "message …" strings, in the order the link
         * produced them.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        RecordingSession(int port) {
            super("print", new ConnectorSettings(), new DefaultSettings());
            getClientSettings().setStringSettingValue("PrinterClientHost", "127.0.0.1");
            getClientSettings().setIntegerSettingValue("PrinterClientPort", port);
            // Failure texts the link shows; tests match them after the "message " prefix that
            // onMessage adds.
            getServerSettings().setStringSettingValue("tn5250EMessageUnableToConnect", "no printer client");
            getServerSettings().setStringSettingValue("tn5250EMessageBadServerMagic", "not a printer client");
        }

        public ProtocolOutput getPacketWriter() {
            return new ProtocolOutput() {
                public void sendMessage(ProtocolPacket packet) {
                    events.add(packet);
                }

                // Commands are dropped; only packets are recorded.
                public void sendCommand(int command) {
                }
            };
        }

        public void setPrinterClientName(String name) {
            events.add("name " + name);
        }

        public void onMessage(String title, String message) {
            events.add("message " + message);
        }

        Object next() throws InterruptedException {
            // Returns null after 20 s with nothing queued, so a missing event fails the assertion
            // instead of blocking the test.
            return events.poll(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void startPrinterClient() throws Exception {
        // Port 0 lets the system choose a free port; the tests read it back with getPort.
        printerClient = new PrinterClient(0, tmp.getRoot());
        Thread t = new Thread(printerClient);
        // A daemon thread cannot keep the JVM alive if the printer client is still blocked when
        // the tests end.
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stopPrinterClient() throws Exception {
        printerClient.close();
        dead.close();
    }

    /** A port bound without listening: closed for good, no other program can take it meanwhile. */
    private int deadPort() throws Exception {
        dead.bind(new InetSocketAddress("127.0.0.1", 0));
        return dead.getLocalPort();
    }

    @Test
    public void printJobFromHostReachesPrinterClient() throws Exception {
        RecordingSession session = new RecordingSession(printerClient.getPort());
        BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
        PrinterController controller = new PrinterController(session);
        // The listener receives each change of link state: TRUE after connect, FALSE after
        // disconnect.
        controller.addListener(states::add);
        controller.connect();

        assertEquals(Boolean.TRUE, states.poll(20, TimeUnit.SECONDS));
        assertEquals("name PRT01", session.next());
        // The printer client's request for the host session goes to the host as OIS 28.
        OisRequest toHost = (OisRequest) session.next();
        assertEquals(28, toHost.type);
        PrintMessage open = new PrintMessage();
        // The OIS request's value holds the printer client's raw message bytes, which PrintMessage
        // parses back.
        open.readFrom(new java.io.ByteArrayInputStream((byte[]) toHost.value));
        assertEquals(PrintMessage.OPEN_SOCKET, open.getType());

        // Host print data (blob type 2) goes to the printer client unchanged.
        ByteArrayOutputStream hostData = new ByteArrayOutputStream();
        hostData.write(new PrintMessage(PrintMessage.TN5250E_DATA, "HELLO PRINTER".getBytes("US-ASCII")).toBytes());
        // CLOSE_SOCKET ends the job, which makes the printer client write job-1.prn containing
        // only the data bytes.
        hostData.write(new PrintMessage(PrintMessage.CLOSE_SOCKET).toBytes());
        controller.sendData(hostData.toByteArray());

        File job = new File(tmp.getRoot(), "job-1.prn");
        // Polls up to 200 times at 50 ms, about 10 s, because the printer client writes the file
        // on its own thread.
        for (int i = 0; i < 200 && !job.exists(); i++) Thread.sleep(50);
        assertEquals("HELLO PRINTER", new String(Files.readAllBytes(job.toPath()), "US-ASCII"));

        controller.disconnect();
        assertEquals(Boolean.FALSE, states.poll(20, TimeUnit.SECONDS));
        // Disconnecting clears the printer client name to the empty string.
        assertEquals("name ", session.next());
        assertFalse(controller.isConnected());
        // After disconnect, the link sent no further packets or messages.
        assertTrue(session.events.isEmpty());
    }

    @Test
    public void closingAnOpenLinkShowsNoBrokenConnectionMessage() throws Exception {
        RecordingSession session = new RecordingSession(printerClient.getPort());
        // If the link showed this text, "message connection broken" would reach the queue and fail
        // the loop below.
        session.getServerSettings().setStringSettingValue("tn5250EMessageConnectionBroken", "connection broken");
        // Constructing the connection starts the link at once; no connect call is needed for the
        // name and the OIS request to arrive.
        Tn5250ePrinterConnection connection = new Tn5250ePrinterConnection(session);
        assertEquals("name PRT01", session.next());
        assertTrue(session.next() instanceof OisRequest);
        Thread.sleep(200); // the reader now waits for the printer client's next block

        // the close makes the reader's read fail; that is no broken connection
        connection.close();
        // Waits at most 20 s for the connection to end before the events are checked.
        connection.join(20000);
        // The only event allowed after the close is the name reset.
        for (Object event : session.events) {
            assertEquals("name ", event);
        }
    }

    @Test
    public void screenPrintSendsTheImageInBands() throws Exception {
        // The bitmap header carries the screen size, which needs a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        RecordingSession session = new RecordingSession(printerClient.getPort());
        // 45 rows: two full bands of 20 and a last band of 5.
        BufferedImage image = new BufferedImage(7, 45, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 7, 45);
        g.setColor(Color.RED);
        // The red block covers rows 40 to 44, the last short band, so a dropped or misplaced band
        // changes the printed pixels.
        g.fillRect(2, 40, 3, 5);
        g.dispose();

        // No connect call is made here; updateScreen alone leads the printer client to write
        // screen-1.png.
        new PrinterController(session).updateScreen(image);

        File png = new File(tmp.getRoot(), "screen-1.png");
        for (int i = 0; i < 200 && !png.exists(); i++) Thread.sleep(50);
        BufferedImage printed = ImageIO.read(png);
        // Compares every pixel as an ARGB int, the white background as well as the red block.
        int[] expected = image.getRGB(0, 0, 7, 45, null, 0, 7);
        assertArrayEquals(expected, printed.getRGB(0, 0, 7, 45, null, 0, 7));
    }

    @Test
    public void autoConnectWithoutPrinterClientReportsWithTheHostsTexts() throws Exception {
        int deadPort = deadPort();
        // The panels path is resolved against the working directory.
        HostServer host = new HostServer(0, Paths.get("../stubs/panels.txt"), true);
        Thread t = new Thread(host::serve);
        t.setDaemon(true);
        t.start();
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        JTalkSession session = new JTalkSession("print", new ConnectorSettings(), new DefaultSettings()) {
            // the GUI client's protocol: the host's first panel brings the printer-link texts
            public int getProtocol() {
                return 1;
            }

            public void onMessage(String title, String message) {
                // Title and message are joined so that the assertion checks both.
                messages.add(title + " / " + message);
            }
        };
        session.getClientSettings().setStringSettingValue("Server", "127.0.0.1");
        session.getClientSettings().setIntegerSettingValue("Port", host.getPort());
        session.getClientSettings().setStringSettingValue("AutoConnectPrinterClient", "true");
        session.getClientSettings().setStringSettingValue("PrinterClientHost", "127.0.0.1");
        // Nothing listens on this port, so the automatic printer connect must fail.
        session.getClientSettings().setIntegerSettingValue("PrinterClientPort", deadPort);
        try {
            // The host session still connects with 0; the printer link failure is reported only as
            // a message.
            assertEquals(0, session.connect());
            // The title and text come from the host's panel, because this session was given no
            // printer-link texts of its own.
            assertEquals("Printer / Unable to connect to the printer client.", messages.poll(20, TimeUnit.SECONDS));
        } finally {
            // Runs even after a failed assertion, so neither the session nor the host thread
            // outlives the test.
            session.stopSession();
            host.close();
        }
    }

    @Test
    public void deadOrWrongPrinterClientEndsInTheClientsMessage() throws Exception {
        int deadPort = deadPort();
        RecordingSession session = new RecordingSession(deadPort);
        PrinterController controller = new PrinterController(session);
        controller.connect();
        // The unable-to-connect text that the RecordingSession constructor set.
        assertEquals("message no printer client", session.next());
        assertFalse(controller.isConnected());

        // A peer that does not answer with the printer client's magic is refused.
        try (ServerSocket wrong = new ServerSocket(0)) {
            RecordingSession other = new RecordingSession(wrong.getLocalPort());
            new PrinterController(other).connect();
            try (Socket s = wrong.accept()) {
                // Waits for the link's first byte, so the wrong reply arrives only after the link
                // has begun its handshake.
                s.getInputStream().read();
                // Four bytes that do not match the expected magic.
                s.getOutputStream().write(new byte[] {1, 2, 3, 4});
                // The name is reset before the refusal message is shown.
                assertEquals("name ", other.next());
                assertEquals("message not a printer client", other.next());
            }
        }
    }
}
