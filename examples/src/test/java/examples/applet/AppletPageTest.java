package examples.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.gui.GuiClient;
import com.fenbefen.client.gui.comp.ComponentFactory;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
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

    /**
     * A host frame that updates fields of the showing panel in place (the stand-in's Reset) calls
     * the page's panel-fields-changed function with their names, once; a frame that builds a new
     * panel (Order) does not call it.
     */
    @Test
    public void pageFunctionGetsTheFieldsTheHostUpdatesInPlace() throws Exception {
        HostServer host = new HostServer(0, Paths.get("../stubs/panels.txt"), true);
        Thread serving = new Thread(host::serve);
        serving.setDaemon(true);
        serving.start();
        AppletPage page = new AppletPage(host.getPort());
        page.parameters.put("JScriptActionOnSessionPanelFieldsChanged", "fieldsNow");
        GuiClient applet = page.open();
        try {
            page.awaitCall("onSessionPanelChanged", 20000);
            String id = applet.getRunningSessionId(0);
            click(applet, "Reset");
            assertEquals("fieldsNow(" + id + ", [CUSTOMER, QTY])", page.awaitCall("fieldsNow", 10000));
            click(applet, "Order");
            assertNotNull(page.awaitCall("onSessionScreenChanged(" + id + ", CONFIRM)", 10000));
            assertEquals(1, page.calls.stream().filter(c -> c.startsWith("fieldsNow")).count());
        } finally {
            applet.stop();
            SwingUtilities.getWindowAncestor(applet).dispose();
            host.close();
        }
    }

    /** Clicks the applet's button with the text, once it shows. */
    private static void click(Container applet, String text) throws Exception {
        AbstractButton[] b = new AbstractButton[1];
        for (int i = 0; i < 100 && b[0] == null; i++, Thread.sleep(100)) {
            SwingUtilities.invokeAndWait(() -> b[0] = button(applet, text));
        }
        SwingUtilities.invokeAndWait(b[0]::doClick);
    }

    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }
}
