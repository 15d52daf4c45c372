package examples.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.gui.GuiClient;
import com.fenbefen.client.gui.comp.ComponentFactory;

import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.Test;

import stubs.host.HostServer;

public class AppletPageTest {

    /**
     * The applet, on the page, against the host stand-in: the bridge calls the page functions that
     * the JScriptActionOn* parameters name, with the session's id; an event without a function is
     * not forwarded, and after stop() nothing is. A file URL that the session opens goes to the
     * page's window.open.
     */
    @Test
    public void pageFunctionsReceiveTheSessionEvents() throws Exception {
        HostServer host = new HostServer(0, Paths.get("../stubs/panels.txt"), true);
        Thread serving = new Thread(host::serve);
        serving.setDaemon(true);
        serving.start();
        AppletPage page = new AppletPage(host.getPort());
        page.parameters.remove("JScriptActionOnFieldCreated");
        GuiClient applet = page.open();
        try {
            String panel = page.awaitCall("onSessionPanelChanged", 20000);
            String id = applet.getRunningSessionId(0);
            assertEquals("onSessionPanelChanged(" + id + ")", panel);
            assertTrue(page.calls.contains("onSessionStarted(" + id + ")"));
            assertTrue(page.calls.contains("onFieldEnabled(" + id + ", CUSTOMER)"));
            assertFalse(page.calls.stream().anyMatch(c -> c.startsWith("onFieldCreated")));

            ComponentFactory.getInstance().openUrl("file:/tmp/page.txt", "_blank");
            assertEquals("open(file:/tmp/page.txt, _blank)", page.awaitCall("open", 5000));

            applet.stop();
            assertFalse(applet.getRunningSessionId(0).equals(id));
            assertNull(page.awaitCall("onSessionStopped", 2000));
        } finally {
            SwingUtilities.getWindowAncestor(applet).dispose();
            host.close();
        }
    }
}
