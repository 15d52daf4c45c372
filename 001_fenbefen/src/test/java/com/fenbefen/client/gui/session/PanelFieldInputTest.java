package com.fenbefen.client.gui.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.gui.GuiClient;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import stubs.host.HostServer;

/**
 * Combo box, spin button, notebook and check box input on the stand-in's first panel, driven with
 * the mouse and the keyboard (needs a display); the next panel shows what reached the host.
 */
public class PanelFieldInputTest {

    private final ByteArrayOutputStream hostLog = new ByteArrayOutputStream();
    private PrintStream out;
    private HostServer host;
    private IGuiHostSession session;
    private Robot robot;

    @Before
    public void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the stand-in logs each message it receives to stdout
        out = System.out;
        final PrintStream tee = new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (hostLog) {
                    hostLog.write(b);
                }
            }
        }, true);
        System.setOut(tee);
        host = new HostServer(0, Paths.get("../stubs/panels.txt"), true);
        Thread t = new Thread(host::serve);
        t.setDaemon(true);
        t.start();
        robot = new Robot();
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
        System.setOut(out);
    }

    @Test
    public void comboBoxShowsWholeAndAPickedItemReachesTheHost() throws Exception {
        JComboBox combo = waitFor(JComboBox.class, null);
        // without a font from the host the closed combo is one text row high, not 5 pixels
        assertTrue(combo.getHeight() > 15);
        click(find(combo, AbstractButton.class));
        JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
        click(list, list.getCellBounds(1, 1));
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Customer , 1 x Apple to France");
    }

    @Test
    public void spinButtonArrowsReachTheHost() throws Exception {
        AbstractButton up = find(waitFor(JSpinner.class, null), AbstractButton.class);
        click(up);
        click(up);
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Customer , 3 x Apple");
    }

    @Test
    public void notebookTabSwitchReachesTheHostAndShowsItsPage() throws Exception {
        JTabbedPane notebook = waitFor(JTabbedPane.class, null);
        assertEquals(2, notebook.getTabCount());
        click(notebook, notebook.getBoundsAt(1));
        // the page "Contact" (field 19) is sent as a button of the window
        for (int i = 0; i < 50 && !hostLog().contains("kind=2 id=19"); i++) {
            Thread.sleep(100);
        }
        assertTrue(hostLog().contains("kind=2 id=19"));
        assertFalse(notebook.getComponentAt(0).isVisible());
        click(find(notebook, JTextComponent.class));
        type("555");
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Note:   Phone: 555");
    }

    @Test
    public void checkBoxInputLeavesTheWindowOpenForTheNextInput() throws Exception {
        // the check box locks the window until the host answers it
        click(waitFor(AbstractButton.class, "Express"));
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Express: 1");
    }

    @Test
    public void theHostsAnswerToAnInputLeavesTheFocusInTheClickedField() throws Exception {
        click(waitFor(JTextComponent.class, ""));
        type("ab");
        // leaving the customer field sends it; the host's answer must not move the focus back
        click(find(waitFor(JTabbedPane.class, null), JTextComponent.class));
        Thread.sleep(500);
        type("xy");
        click(waitFor(AbstractButton.class, "Order"));
        waitFor(JLabel.class, "Note: xy");
        waitFor(JLabel.class, "Customer ab,");
    }

    private String hostLog() {
        synchronized (hostLog) {
            return hostLog.toString();
        }
    }

    /** The showing component of the type whose text starts with the text (null: any), topmost first. */
    private static <T extends Component> T waitFor(Class<T> type, String text) throws Exception {
        for (int i = 0; i < 150; i++) {
            T best = null;
            for (Window w : Window.getWindows()) {
                T c = find(w, type, text);
                if (c != null && (best == null || c.getLocationOnScreen().y < best.getLocationOnScreen().y)) {
                    best = c;
                }
            }
            if (best != null) {
                return best;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\" shown");
    }

    private static <T extends Component> T find(Component c, Class<T> type) {
        return find(c, type, null);
    }

    private static <T extends Component> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && c.isShowing() && (text == null || textOf(c).startsWith(text))) {
            return type.cast(c);
        }
        T best = null;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                if (found != null && (best == null || found.getLocationOnScreen().y < best.getLocationOnScreen().y)) {
                    best = found;
                }
            }
        }
        return best;
    }

    private static String textOf(Component c) {
        String s = c instanceof JTextComponent ? ((JTextComponent) c).getText()
                : c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText() : "";
        return s == null ? "" : s;
    }

    private void click(Component c) throws Exception {
        click(c, new Rectangle(0, 0, c.getWidth(), c.getHeight()));
    }

    /** Clicks the middle of an area of a component. */
    private void click(Component c, Rectangle area) throws Exception {
        Thread.sleep(300);
        Point p = c.getLocationOnScreen();
        robot.mouseMove(p.x + area.x + area.width / 2, p.y + area.y + area.height / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Thread.sleep(300);
    }

    private void type(String text) {
        for (char ch : text.toCharArray()) {
            int code = KeyEvent.getExtendedKeyCodeForChar(ch);
            robot.keyPress(code);
            robot.keyRelease(code);
        }
        robot.waitForIdle();
    }
}
