/*
 * Serves ../stubs/features.txt from a HostServer and starts a session whose properties carry
 * AutoLogonUsername and DeviceName. The test goes from SIGNON to FEATURES, then searches every
 * window for the label that SessionControl.init puts in the CUSTOM field and compares its whole
 * text. The @After method destroys the session and closes the host.
 */
package examples.embedded;

import static org.junit.Assert.assertEquals;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.gui.GuiClient;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import stubs.host.HostServer;

/** The example control in the features panel of the host stand-in. */
public class SessionControlTest {

    private HostServer host;
    private IGuiHostSession session;

    @After
    public void stop() throws Exception {
        // invokeAndWait runs the destroy on the event dispatch thread, and stop() returns only
        // after it has finished.
        if (session != null) EventQueue.invokeAndWait(() -> Connector.destroySession(session.getId()));
        if (host != null) host.close();
    }

    /** The features panel's CUSTOM field is the example control, found through embedded.properties. */
    @Test
    public void featuresPanelShowsTheControlWithTheSessionsSettings() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        host = new HostServer(0, Paths.get("../stubs/features.txt"), true);
        Thread serving = new Thread(host::serve);
        serving.setDaemon(true);
        serving.start();
        Properties p = new Properties();
        p.setProperty("AutoLogonUsername", "alice");
        p.setProperty("DeviceName", "DEV01");
        session = new GuiClient().createSession("127.0.0.1", host.getPort(), p);
        assertEquals(0, session.startSession());
        assertEquals("SIGNON", session.hostWaitForScreen("SIGNON", 10));
        // This input, typed on SIGNON, is what brings the host to FEATURES, as the wait on the
        // next line checks.
        session.hostScreenPutString("2@E");
        assertEquals("FEATURES", session.hostWaitForScreen("FEATURES", 10));
        String shown = null;
        // The label can appear after the screen is reported, so the search polls up to 100 times
        // at 100 ms (about 10 s) and stops at the first match.
        for (int i = 0; i < 100 && shown == null; i++) {
            for (Window w : Window.getWindows()) if (shown == null) shown = customText(w);
            Thread.sleep(100);
        }
        // The expected text is exactly what SessionControl.init builds from the component id
        // CUSTOM, the session id and the two properties.
        assertEquals("<html>CUSTOM of session " + session.getId() + "<br>user alice<br>device DEV01</html>", shown);
    }

    private static String customText(Component c) {
        // isShowing skips labels left in disposed windows, which Window.getWindows still lists.
        if (c instanceof JLabel && c.isShowing() && ((JLabel) c).getText().startsWith("<html>CUSTOM")) return ((JLabel) c).getText();
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                String s = customText(child);
                if (s != null) return s;
            }
        }
        return null;
    }
}
