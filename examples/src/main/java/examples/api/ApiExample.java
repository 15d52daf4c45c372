package examples.api;

import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;
import com.fenbefen.client.gui.GuiClient;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Drives a host session through its automation API, the way an embedding program does: it creates
 * a session with GuiClient.createSession, starts it, calls each group of host functions and prints
 * what comes back, then stops the session. Each call is an OIS request answered by the host.
 *
 *   java -cp <client classes>:<example classes> examples.api.ApiExample [server] [port]
 *
 * The session shows its panels, so it needs a display (xvfb-run -a where there is none).
 */
public class ApiExample implements IHostSessionListener {

    private final PrintStream out;

    public ApiExample(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        String server = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 5250;
        int rc = new ApiExample(System.out).run(server, port);
        System.exit(rc == 0 ? 0 : 1);
    }

    /** Runs every group of calls on a new session; returns the start result. */
    public int run(String server, int port) throws Exception {
        IGuiHostSession s = new GuiClient().createSession(server, port, new Properties());
        s.addHostSessionListener(this);

        int rc = s.startSession();
        print("startSession", rc + " " + Errors.getErrorText(rc));
        if (rc != 0) return rc;
        int again = s.startSession();
        print("startSession again", again + " " + Errors.getErrorText(again));
        print("hostWaitForScreen ORDER", s.hostWaitForScreen("ORDER", 10));

        // cursor and the screen's dimensions; the cursor goes to the entry CUSTOMER (row 1, column 18)
        print("hostCursorPut (18,1)", s.hostCursorPut(new Point(18, 1)));
        print("hostCursorGet", s.hostCursorGet());
        print("hostDimensionsGet", s.hostDimensionsGet());

        // screen put string, at the cursor, and screen reads
        print("hostScreenPutString Jane Doe", s.hostScreenPutString("Jane Doe"));
        print("hostScreenGetLine 1", s.hostScreenGetLine(1));
        print("hostScreenGetRaw (18,1) 8", s.hostScreenGetRaw(new Point(18, 1), 8));
        print("hostScreenGetString (18,1) 8", s.hostScreenGetString(new Point(18, 1), 8));
        print("hostScreenGetRect (3,3) 15x3", s.hostScreenGetRect(new Rectangle(3, 3, 15, 3)));

        // host fields: put, get, properties; cached puts and their flush; panel fields
        print("hostFieldPutData COUNTRY", s.hostFieldPutData("COUNTRY", 0, "France"));
        print("hostFieldGetData COUNTRY", s.hostFieldGetData("COUNTRY"));
        print("hostFieldGetProp COUNTRY width", s.hostFieldGetProp("COUNTRY", 3));
        s.setCacheHostFieldPutData(true);
        print("hostFieldPutData QTY (cached)", s.hostFieldPutData("QTY", 0, "3"));
        print("hostFieldGetData QTY before the flush", s.hostFieldGetData("QTY"));
        print("flushHostFieldPutDataCache", s.flushHostFieldPutDataCache());
        print("hostFieldGetData QTY after the flush", s.hostFieldGetData("QTY"));
        s.setCacheHostFieldPutData(false);
        print("panelFieldPutData ITEM", s.panelFieldPutData("ITEM", 0, "Pear"));
        print("panelFieldGetData ITEM", s.panelFieldGetData("ITEM"));
        error("hostFieldGetData NOSUCH", s.hostFieldGetData("NOSUCH"), s);

        // status and names
        print("hostSessionQueryStatus", s.hostSessionQueryStatus());
        print("hostNameScreenGet", s.hostNameScreenGet());
        print("panelNamePanelGet", s.panelNamePanelGet());
        print("hostNameFieldGet", s.hostNameFieldGet());
        print("hostNameAllFieldsGet", s.hostNameAllFieldsGet());

        // script globals (the values go deflated) and scripts of the host
        s.scriptGlobalSet("GREETING", "Hello from the example");
        print("scriptGlobalGet GREETING", s.scriptGlobalGet("GREETING"));
        s.scriptGlobalSet("COUNT", 41);
        print("scriptGlobalGet COUNT", s.scriptGlobalGet("COUNT"));
        s.scriptCall("greet");
        print("scriptCall greet", Errors.getErrorText(s.getLastErrorCode()));
        print("scriptGlobalGet GREETING", s.scriptGlobalGet("GREETING"));
        s.scriptExec("COUNT={COUNT}0");
        print("scriptExec COUNT={COUNT}0", Errors.getErrorText(s.getLastErrorCode()));
        print("scriptGlobalGet COUNT", s.scriptGlobalGet("COUNT"));

        // a host key: the next panel shows the values put above; a field send key goes back
        print("hostScreenSendKey Enter", s.hostScreenSendKey("Enter"));
        print("hostWaitForScreen CONFIRM", s.hostWaitForScreen("CONFIRM", 10));
        print("hostScreenGetLine 1", s.hostScreenGetLine(1).trim());
        print("hostFieldSendKey F12", s.hostFieldSendKey("F12", 0, ""));
        print("hostWaitForEvent ORDER", s.hostWaitForEvent("ORDER", 5, "back on the order panel"));
        print("hostNameScreenGet", s.hostNameScreenGet());

        print("stopSession", s.stopSession());
        again = s.stopSession();
        print("stopSession again", again + " " + Errors.getErrorText(again));
        error("hostFieldGetData CUSTOMER after the stop", s.hostFieldGetData("CUSTOMER"), s);
        s.dispose();
        return rc;
    }

    private void print(String call, Object result) {
        out.println(call + " -> " + result);
    }

    /** Prints a call that fails, with the error code the session holds and its text. */
    private void error(String call, Object result, IHostSession s) {
        int code = s.getLastErrorCode();
        out.println(call + " -> " + result + ", error " + code + " " + Errors.getErrorText(code));
    }

    public void hostConnectionStatusChanged(IHostSession session, int status) {
        out.println("event: host connection status " + status);
    }

    public void sessionStarted(IHostSession session) {
        out.println("event: session " + session.getId() + " started");
    }

    public void sessionStopped(IHostSession session) {
        out.println("event: session " + session.getId() + " stopped");
    }

    public void sessionStateChanged(IHostSession session, boolean waiting) {
        out.println("event: session state " + (waiting ? "waiting" : "ready"));
    }

    public void sessionScreenChanged(IHostSession session, String screen) {
        out.println("event: screen " + screen);
    }
}
