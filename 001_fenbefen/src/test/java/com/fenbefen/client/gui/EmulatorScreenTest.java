package com.fenbefen.client.gui;

import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import stubs.host.HostServer;

/**
 * The emulator screen against the host stand-in's feature panels (needs a display; CI runs under
 * Xvfb): the host's character screen is shown, typed characters and Enter go to the host, and the
 * panel the host shows next carries what was typed.
 */
public class EmulatorScreenTest {

    private HostServer host;
    private IGuiHostSession session;

    @Before
    public void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        host = new HostServer(0, Paths.get("../stubs/features.txt"), true);
        Thread t = new Thread(host::serve);
        t.setDaemon(true);
        t.start();
        Properties p = new Properties();
        p.setProperty("NoSplash", "true");
        session = new GuiClient().createSession("127.0.0.1", host.getPort(), p);
        assertTrue(session.startSession() >= 0);
    }

    @After
    public void stop() throws Exception {
        if (session != null) {
            Connector.destroySession(session.getId());
        }
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void typedCharactersAndEnterGoToTheHost() throws Exception {
        Frame screen = null;
        for (int i = 0; i < 150 && screen == null; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "Host screen".equals(f.getTitle())) screen = f;
            }
            Thread.sleep(100);
        }
        assertTrue("no emulator screen shown", screen != null);
        Robot robot = new Robot();
        Point p = screen.getLocationOnScreen();
        // near the top left corner, which the panel window does not cover
        robot.mouseMove(p.x + 40, p.y + 40);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Thread.sleep(300);
        for (int key : new int[] {KeyEvent.VK_2, KeyEvent.VK_7, KeyEvent.VK_BACK_SPACE}) {
            robot.keyPress(key);
            robot.keyRelease(key);
            robot.waitForIdle();
            // each key waits for the screen the host sends back
            Thread.sleep(300);
        }
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
        for (int i = 0; i < 150; i++) {
            for (Window w : Window.getWindows()) {
                if (shows(w, "Selection on the host screen: 2")) return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the next panel does not show the typed selection");
    }

    private static boolean shows(Component c, String text) {
        if (c instanceof JLabel && c.isShowing() && text.equals(((JLabel) c).getText())) return true;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                if (shows(child, text)) return true;
            }
        }
        return false;
    }
}
