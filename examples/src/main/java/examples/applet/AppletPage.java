package examples.applet;

import com.fenbefen.client.gui.GuiClient;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JFrame;

import netscape.javascript.JSObject;

/**
 * Plays the part of the browser page that holds the applet: it gives the applet its parameters
 * (AppletStub), is its context and its JavaScript window (AppletContext, JSObject), records the
 * page functions the applet calls, and calls the applet's public methods the way page script does.
 *
 *   java -cp <client classes>:<example classes> examples.applet.AppletPage [port] [seconds]
 */
@SuppressWarnings("removal")
public class AppletPage extends JSObject implements AppletStub, AppletContext {

    /** The page functions, one for each JScriptActionOn* parameter. */
    static final String[] EVENTS = {"Command", "FieldCreated", "FieldDestroyed", "FieldDisabled",
            "FieldEnabled", "HostConnectionStatusChanged", "PopupOpening", "PopupClosing",
            "SessionPanelChanged", "SessionPanelFieldsChanged", "SessionScreenChanged", "SessionStarted",
            "SessionStateChanged", "SessionStopped"};

    /** The <param> tags; as in a browser, their names match in any case. */
    final Map<String, String> parameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Each call of a page function, as "name(arguments)". */
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final URL base;

    public AppletPage(int port) throws MalformedURLException {
        base = new URL("http://127.0.0.1/applet/");
        parameters.put("Server", "127.0.0.1");
        parameters.put("Port", String.valueOf(port));
        parameters.put("BrowserEmbedded", "true");
        for (String e : EVENTS) parameters.put("JScriptActionOn" + e, "on" + e);
    }

    // ---- the page's script functions: the applet calls them through JSObject.call

    public Object call(String function, Object... args) {
        String a = Arrays.deepToString(args);
        String c = function + "(" + a.substring(1, a.length() - 1) + ")";
        calls.add(c);
        System.out.println("page function " + c);
        return null;
    }

    /** Waits up to the given time for a page function call that starts with the prefix. */
    String awaitCall(String prefix, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
            synchronized (calls) {
                for (String c : calls) if (c.startsWith(prefix)) return c;
            }
        }
        return null;
    }

    public Object eval(String s) { return null; }
    public Object getMember(String name) { return null; }
    public void setMember(String name, Object value) { }
    public void removeMember(String name) { }
    public Object getSlot(int index) { return null; }
    public void setSlot(int index, Object value) { }

    // ---- AppletStub: the <param> tags and the page's addresses

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return parameters.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // ---- AppletContext

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showDocument(URL url) { System.out.println("page shows " + url); }
    public void showDocument(URL url, String target) { System.out.println("page shows " + url + " in " + target); }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

    /** Shows the applet in a window of the page, gives it this page as its stub, then init and start. */
    GuiClient open() {
        GuiClient applet = new GuiClient();
        applet.setStub(this);
        JFrame frame = new JFrame("applet page");
        frame.add(applet);
        frame.setSize(680, 500);
        frame.setVisible(true);
        applet.init();
        frame.validate();
        applet.start();
        return applet;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5252;
        int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        AppletPage page = new AppletPage(port);
        // further arguments are <param> tags of the page, as Name=value
        for (int i = 2; i < args.length; i++) {
            String[] param = args[i].split("=", 2);
            page.parameters.put(param[0], param[1]);
        }
        GuiClient applet = page.open();

        String panel = page.awaitCall("onSessionPanelChanged", 20000);
        String id = applet.getRunningSessionId(0);
        System.out.println("running session: '" + id + "', first panel event: " + panel);

        Properties p = new Properties();
        System.out.println("createSession(server, port, settings): " + applet.createSession("127.0.0.1", port, p).getId());
        System.out.println("createSession(server, port, settings, container): " + applet.createSession("127.0.0.1", port, p, null).getId());
        System.out.println("createSession(port, settings): " + applet.createSession(port, p).getId());
        System.out.println("createSession(port, settings, container): " + applet.createSession(port, p, null).getId());

        applet.setVariable(id, "greeting", "hello from the page");
        System.out.println("getVariable(greeting) after setVariable: '" + applet.getVariable(id, "greeting") + "'");
        applet.callScript(id, "script", 0);
        System.out.println("callScript(" + id + ", script) returned");
        applet.callScript("no-such-session", "script", 0);
        System.out.println("callScript(no-such-session, script) returned: no running session has that id, so the applet"
                + " drops the call; getVariable there gives '" + applet.getVariable("no-such-session", "greeting") + "'");
        applet.focus();
        applet.setLastActiveFieldFocus();

        Thread.sleep(seconds * 1000L);
        applet.stop();
        applet.destroy();
        System.out.println("page functions called: " + page.calls.size());
        System.exit(0);
    }
}
