/*
 * Forwards host-session, panel-field, command and popup events from an applet to JavaScript
 * functions in the page that hosts it. The constructor uses reflection to find
 * netscape.javascript.JSObject, then keeps the applet's window object and the reflected call
 * method. Each listener callback picks a function name from JsFunctionNames and passes the event's
 * session id and data to callJavaScript, which makes the call on a new thread. A call goes out
 * only if both reflective lookups succeeded, setSession has been given a non-null session, and
 * disable has not been called.
 */
package com.fenbefen.client.gui.ois.javascript;

import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IGuiHostSessionListener;
import com.fenbefen.client.gui.ois.IPanelFieldListener;
import com.fenbefen.client.gui.ois.IPopupWindowListener;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Logger;

public class JavaScriptBridge implements IGuiHostSessionListener, IPanelFieldListener,
        IPopupWindowListener {

    private static final Logger log = Logger.getLogger("com.fenbefen.client.gui.ois.b.b");

    /**
     * Reflected JSObject.call(String, Object[]); stays null if the lookup fails, and then
     * callJavaScript sends nothing.
     */
    private final Method callMethod;

    /**
     * The applet's window JSObject from getWindow; stays null if any step of the lookup throws.
     */
    private final Object jsWindow;
    /**
     * Only checked for null before a call; the ids sent to JavaScript come from each event's own
     * session argument, not from this field.
     */
    private IGuiHostSession session = null;
    private final JsFunctionNames functionNames;

    /**
     * Set to false by disable, and nothing shown sets it back to true.
     */
    private boolean enabled = true;

    public JavaScriptBridge(Applet applet, JsFunctionNames functionNames) {
        this.functionNames = functionNames;

        Method tmpCallMethod = null;
        Object tmpJsWindow = null;

        try {
            // Loading the class by name means a missing JSObject class fails at run time inside
            // this try, not at compile or class-load time.
            Class clazz = Class.forName("netscape.javascript.JSObject");
            // "".getClass() is String.class and new Object[0].getClass() is Object[].class, which
            // matches the signature call(String, Object[]).
            tmpCallMethod = clazz.getMethod("call", new Class[] {"".getClass(), new Object[0].getClass()});
            // getWindow is static, so invoke gets a null target; the throwaway Applet is built
            // only to obtain Applet.class.
            tmpJsWindow = clazz.getMethod("getWindow", new Class[] {new Applet().getClass()}).invoke(null, new Object[] { applet });
        } catch (Exception e) {
            // A failure leaves whichever field was not yet set as null, for example callMethod
            // found but jsWindow null, so callJavaScript needs to check both.
            e.printStackTrace();
        }

        callMethod = tmpCallMethod;
        jsWindow = tmpJsWindow;
    }

    private void callJavaScript(String functionName, Object[] args) {
        // A JsFunctionNames implementation can return an empty name to turn off a single event.
        if ("".equals(functionName) || !enabled) {
            return;
        }

        if (callMethod != null && jsWindow != null && session != null) {
            try {
                // Each event gets its own thread, so a slow browser call does not block the
                // caller, but two events can reach JavaScript in either order.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            callMethod.invoke(jsWindow, new Object[] { functionName, args });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "JavaScriptInvoker").start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSession(IGuiHostSession session) {
        this.session = session;
    }

    public void hostConnectionStatusChanged(IGuiHostSession s, int connectionStatus) {
        // The int status is boxed so that it fits in the Object[] argument list.
        callJavaScript(functionNames.hostConnectionStatusFunction(), new Object[] { s.getId(),
                new Integer(connectionStatus) });
    }

    public void sessionStarted(IGuiHostSession s) {
        callJavaScript(functionNames.sessionStartedFunction(), new Object[] { s.getId() });
    }

    public void sessionStopped(IGuiHostSession s) {
        callJavaScript(functionNames.sessionStoppedFunction(), new Object[] { s.getId() });
    }

    public void sessionPanelChanged(IGuiHostSession s) {
        callJavaScript(functionNames.sessionPanelChangedFunction(), new Object[] { s.getId() });
    }

    public void sessionStateChanged(IGuiHostSession s, boolean stateIsActive) {
        // The boolean is boxed and passed on unchanged.
        callJavaScript(functionNames.sessionStateChangedFunction(), new Object[] { s.getId(), Boolean.valueOf(stateIsActive) });
    }

    public void sessionScreenChanged(IGuiHostSession s, String screenName) {
        callJavaScript(functionNames.sessionScreenChangedFunction(), new Object[] { s.getId(), screenName });
    }

    public void sessionPanelFieldsChanged(IGuiHostSession s, List panelFields) {
        // The list object itself is passed to JavaScript.
        callJavaScript(functionNames.sessionPanelFieldsChangedFunction(), new Object[] { s.getId(), panelFields });
    }

    public void fieldCreated(IGuiHostSession panel, final String fieldName) {
        callJavaScript(functionNames.fieldCreatedFunction(), new Object[] { panel.getId(), fieldName });
    }

    public void fieldDestroyed(final IGuiHostSession panel, final String fieldName) {
        callJavaScript(functionNames.fieldDestroyedFunction(), new Object[] { panel.getId(), fieldName });
    }

    public void fieldDisabled(final IGuiHostSession panel, final String fieldName) {
        callJavaScript(functionNames.fieldDisabledFunction(), new Object[] { panel.getId(), fieldName });
    }

    public void fieldEnabled(final IGuiHostSession panel, final String fieldName) {
        callJavaScript(functionNames.fieldEnabledFunction(), new Object[] { panel.getId(), fieldName });
    }

    public void command(IGuiHostSession panel, final String name) {
        callJavaScript(functionNames.commandFunction(), new Object[] { panel.getId(), name });
    }

    public void popupOpening(final IGuiHostSession s, final String title) {
        callJavaScript(functionNames.popupOpeningFunction(), new Object[] { s.getId(), title });
    }

    public void popupClosing(IGuiHostSession s, String title) {
        callJavaScript(functionNames.popupClosingFunction(), new Object[] { s.getId(), title });
    }

    public void disable() {
        this.enabled = false;
    }

    /**
     * Supplies one JavaScript function name per event kind. An empty string turns off that event.
     */
    public interface JsFunctionNames {
        public String hostConnectionStatusFunction();

        public String sessionStartedFunction();

        public String sessionStoppedFunction();

        public String sessionPanelChangedFunction();

        public String sessionStateChangedFunction();

        public String sessionScreenChangedFunction();

        public String sessionPanelFieldsChangedFunction();

        public String fieldCreatedFunction();

        public String fieldDestroyedFunction();

        public String fieldDisabledFunction();

        public String fieldEnabledFunction();

        public String commandFunction();

        public String popupOpeningFunction();

        public String popupClosingFunction();
    }
}
