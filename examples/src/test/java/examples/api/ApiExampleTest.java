/*
 * Runs against a HostServer that serves the panels of ../stubs/panels.txt on a daemon thread,
 * created fresh for each test. The first test runs ApiExample and checks its printed report line
 * by line. The other two tests drive a session of their own through the same calls: cursor round
 * trips, time-outs, the put-data cache and an unknown script. The session field is shared with the
 * @After method, which destroys the session through Connector before closing the host. Each test
 * is skipped when no display is available.
 */
package examples.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.gui.GuiClient;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import stubs.host.HostServer;

public class ApiExampleTest {

    private HostServer host;
    private IGuiHostSession session;

    @Before
    public void startHost() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless()); // the session shows its panels
        // Port 0 is passed here, and every test connects to whatever host.getPort() reports.
        host = new HostServer(0, Paths.get("../stubs/panels.txt"), true);
        Thread serving = new Thread(host::serve);
        // A daemon thread lets the JVM exit even if the serve loop is still blocked; the host is
        // closed in stop().
        serving.setDaemon(true);
        serving.start();
    }

    @After
    public void stop() throws Exception {
        // Both null checks are needed because @After still runs when the headless assumption skips
        // a test before host is set; the first test never sets session.
        if (session != null) Connector.destroySession(session.getId());
        if (host != null) host.close();
    }

    /** The example against the stand-in: each group of calls returns what the host holds. */
    @Test
    public void exampleCallsReturnWhatTheHostHolds() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PrintStream flushes on each line, so out holds the whole report once run returns; 0
        // is the expected result.
        assertEquals(0, new ApiExample(new PrintStream(out, true)).run("127.0.0.1", host.getPort()));
        String shown = out.toString();
        for (String line : new String[] {
                "startSession again -> 65546 The session was already running",
                "hostCursorGet -> java.awt.Point[x=18,y=1]",
                "hostDimensionsGet -> java.awt.Dimension[width=80,height=24]",
                "hostScreenGetString (18,1) 8 -> Jane Doe",
                "hostFieldGetProp COUNTRY width -> 160",
                "hostFieldGetData QTY before the flush -> 1",
                "hostFieldGetData QTY after the flush -> 3",
                "panelFieldGetData ITEM -> Pear",
                "hostFieldGetData NOSUCH -> null, error 24 SERVER_ERROR_INVALID_FIELD_NAME",
                "scriptGlobalGet COUNT -> 41",
                "scriptGlobalGet GREETING -> Hello Jane Doe",
                "scriptGlobalGet COUNT -> 410",
                "hostWaitForScreen CONFIRM -> CONFIRM",
                "hostScreenGetLine 1 -> Customer Jane Doe, 3 x Pear to France on 2026-12-24",
                "hostWaitForEvent ORDER -> 0",
                "event: screen CONFIRM",
                "event: session A stopped",
                "stopSession again -> 131073 The session has not been started",
                "hostFieldGetData CUSTOMER after the stop -> null, error 14 SERVER_ERROR_NOT_CONNECTED"}) {
            // Each expected line must be followed by the platform line separator, so it matches
            // only as a full line ending. For example, "scriptGlobalGet COUNT -> 41" does not
            // match inside "scriptGlobalGet COUNT -> 410". The order of the lines is not checked.
            assertTrue(line + " in\n" + shown, shown.contains(line + System.lineSeparator()));
        }
    }

    /** A get right after a put returns the put cursor, every time. */
    @Test
    public void cursorGetAfterPutReturnsThePutCursor() throws Exception {
        session = new GuiClient().createSession("127.0.0.1", host.getPort(), new Properties());
        assertEquals(0, session.startSession());
        // The cursor calls start only after the first screen, ORDER, is shown.
        assertEquals("ORDER", session.hostWaitForScreen("ORDER", 10));
        for (int i = 0; i < 300; i++) {
            // x runs over 1..70 and y over 1..20; for example, i = 75 gives (6,16). The 300 rounds
            // catch a get that returns an earlier cursor, and the message names the failing round.
            Point put = new Point(1 + i % 70, 1 + i % 20);
            assertEquals(0, session.hostCursorPut(put));
            assertEquals("pair " + i, put, session.hostCursorGet());
        }
    }

    /** Waits end with the time-out code; turning the cache off sends what it holds; an unknown script is not found. */
    @Test
    public void timeOutsCacheOffAndUnknownScript() throws Exception {
        session = new GuiClient().createSession("127.0.0.1", host.getPort(), new Properties());
        assertEquals(0, session.startSession());
        assertEquals("ORDER", session.hostWaitForScreen("ORDER", 10));

        // The millisecond wait returns null and leaves code 22 for getLastErrorCode, while
        // hostWaitForEvent returns the same code directly.
        assertNull(session.hostWaitForScreenMs("CONFIRM", 300));
        assertEquals(22, session.getLastErrorCode());
        assertEquals(22, session.hostWaitForEvent("CONFIRM", 1, ""));

        session.setCacheHostFieldPutData(true);
        session.hostFieldPutData("CUSTOMER", 0, "Ann");
        // While the cache is on, the put is held back; turning the cache off returns 0 and sends
        // it, so the get that follows reads Ann.
        assertEquals(0, session.setCacheHostFieldPutData(false));
        assertEquals("Ann", session.hostFieldGetData("CUSTOMER"));
        session.setCacheHostFieldPutData(true);
        // A put to an unknown field is held without error, and the flush reports 24, the
        // invalid-field-name code seen in ApiExample's report.
        session.hostFieldPutData("NOSUCH", 0, "x");
        assertEquals(24, session.flushHostFieldPutDataCache());

        // The result of scriptCall is ignored; the failure is read through getLastErrorCode.
        session.scriptCall("nosuch");
        assertEquals(13, session.getLastErrorCode());
    }
}
