/*
 * Runs a GuiClient desktop session against a HostServer and lets tests drive it with a Robot.
 * start first skips the test on a headless display, then tees System.out into hostLog, runs the
 * server on a daemon thread, and opens and starts a session with the splash turned off. stop
 * destroys the session on the event thread, closes the server and restores System.out, and it
 * skips any step that start never reached. waitFor and find locate showing components across all
 * windows, preferring the one highest on screen. click and type then press mouse buttons and keys
 * through the shared robot, which start must create first.
 */
package com.fenbefen.client.gui;

import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;

import stubs.host.HostServer;

/**
 * A desktop session of GuiClient against the host stand-in, driven as a user would with the mouse
 * and the keyboard (needs a display; CI runs under Xvfb). The stand-in's log is kept for the tests.
 */
public abstract class StandInSessionTestBase {

    /**
     * Written by whatever thread prints and read by the test thread, so both sides synchronize on
     * this buffer.
     */
    private final ByteArrayOutputStream hostLog = new ByteArrayOutputStream();
    /**
     * The System.out that start replaced. It stays null if the assumption skipped the test, and
     * stop then leaves System.out alone.
     */
    private PrintStream out;
    private HostServer host;
    protected IGuiHostSession session;
    protected Robot robot;

    protected void start(String panelFile) throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the stand-in logs each message it receives to stdout
        out = System.out;
        // Autoflush is on, and each byte goes both to the real stdout and to hostLog.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (hostLog) {
                    hostLog.write(b);
                }
            }
        }, true));
        // Port 0 lets the server pick a free port, which createSession reads back through getPort.
        host = new HostServer(0, Paths.get(panelFile), true);
        // serve blocks, so it runs on its own thread, made a daemon so that it cannot keep the JVM
        // alive.
        Thread t = new Thread(host::serve);
        t.setDaemon(true);
        t.start();
        robot = new Robot();
        Properties p = new Properties();
        p.setProperty("NoSplash", "true");
        session = new GuiClient().createSession("127.0.0.1", host.getPort(), p);
        // A negative result from startSession means the session did not start.
        assertTrue(session.startSession() >= 0);
    }

    @After
    public void stop() throws Exception {
        // These null checks let stop run safely after start failed or was skipped partway through.
        if (session != null) {
            // on the Swing thread, as a window close does
            EventQueue.invokeAndWait(() -> Connector.destroySession(session.getId()));
        }
        if (host != null) {
            host.close();
        }
        if (out != null) {
            System.setOut(out);
        }
    }

    protected String hostLog() {
        synchronized (hostLog) {
            return hostLog.toString();
        }
    }

    /** The showing component of the type whose text starts with the text (null: any), topmost first. */
    protected static <T extends Component> T waitFor(Class<T> type, String text) throws Exception {
        // Tries 150 times 100 ms, about 15 s, and rescans every window each time, because panels
        // appear only after the host answers.
        for (int i = 0; i < 150; i++) {
            T best = null;
            for (Window w : Window.getWindows()) {
                T c = find(w, type, text);
                // When matches are found in several windows, the smaller screen y wins, and on a
                // tie the window listed first is kept.
                if (c != null && (best == null || c.getLocationOnScreen().y < best.getLocationOnScreen().y)) {
                    best = c;
                }
            }
            if (best != null) {
                return best;
            }
            Thread.sleep(100);
        }
        // Fails the test with the type and the text that were never shown.
        throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\" shown");
    }

    protected static <T extends Component> T find(Component c, Class<T> type) {
        return find(c, type, null);
    }

    private static <T extends Component> T find(Component c, Class<T> type, String text) {
        // A matching component is returned without searching its children. A text of "" matches
        // every component, since every string starts with "".
        if (type.isInstance(c) && c.isShowing() && (text == null || textOf(c).startsWith(text))) {
            return type.cast(c);
        }
        T best = null;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                // Among the children, the match highest on screen is kept. Matches are showing, so
                // getLocationOnScreen can be called on them.
                if (found != null && (best == null || found.getLocationOnScreen().y < best.getLocationOnScreen().y)) {
                    best = found;
                }
            }
        }
        return best;
    }

    private static String textOf(Component c) {
        // Components that are not text components, buttons or labels count as having "", so they
        // match only null or "".
        String s = c instanceof JTextComponent ? ((JTextComponent) c).getText()
                : c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText() : "";
        return s == null ? "" : s;
    }

    protected void click(Component c) throws Exception {
        // Clicks the centre of the whole component; for example, an 80x20 button is clicked 40,10
        // from its corner.
        click(c, new Rectangle(0, 0, c.getWidth(), c.getHeight()));
    }

    /** Clicks the middle of an area of a component. */
    protected void click(Component c, Rectangle area) throws Exception {
        // The pauses before and after give the window and the host round trip time to settle
        // between clicks.
        Thread.sleep(300);
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + area.x + area.width / 2, p.y + area.y + area.height / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Thread.sleep(300);
    }

    protected void type(String text) {
        for (char ch : text.toCharArray()) {
            // No modifier is pressed, so only characters that are typed without Shift come out as
            // given.
            int code = KeyEvent.getExtendedKeyCodeForChar(ch);
            robot.keyPress(code);
            robot.keyRelease(code);
        }
        // Waits once, after the last key, for the events to be handled.
        robot.waitForIdle();
    }
}
