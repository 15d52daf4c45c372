package com.fenbefen.client.gui.ois.js;

import com.fenbefen.client.core.util.DebugUtil;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IGuiHostSessionListener;
import com.fenbefen.client.gui.ois.IPanelFieldListener;
import com.fenbefen.client.gui.ois.IPopupWindowListener;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forwards session, field and popup events to JavaScript functions in the applet's browser window.
 * The function names come from EventNames.
 */
public class JavaScriptNotifier implements IGuiHostSessionListener, IPanelFieldListener, IPopupWindowListener {

  /**
   * If a method here returns "", that single event is not forwarded.
   */
  public interface EventNames {

    String hostConnectionStatusName();

    String sessionStartedName();

    String sessionStoppedName();

    String sessionPanelChangedName();

    String sessionPanelFieldsChangedName();

    String commandName();

    String sessionStateChangedName();

    String sessionScreenChangedName();

    String fieldCreatedName();

    String fieldDestroyedName();

    String fieldDisabledName();

    String fieldEnabledName();

    String popupOpeningName();

    String popupClosingName();

  }

  /**
   * This logger name is also used for configuring log levels.
   */
  private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.gui.ois.b.b");

  /**
   * netscape.javascript.JSObject method reference.
   */
  private final Method jsMethod;

  /**
   * netscape.javascript.JSObject instance.
   */
  private final Object jsWindow;

  private final EventNames eventNames;

  /**
   * Stays null until setSession is called. Until then every call is dropped.
   */
  private IGuiHostSession session = null;

  /**
   * Once disable() clears this flag, nothing in this class sets it back.
   */
  private boolean enabled = true;

  /**
   * Instantiates a new javaScriptNotifier object for the window of the specified applet.
   * 
   * @param applet
   */
  public JavaScriptNotifier(Applet applet, EventNames eventNames) {
    this.eventNames = eventNames;

    Method tmpJsMethod = null;
    Object tmpJsWindow = null;

    try {
      // JSObject is looked up by reflection, so this class has no compile-time dependency on the
      // browser plugin classes.
      Class jsObjectClass = Class.forName("netscape.javascript.JSObject");
      String tmpName = "";
      Object tmpObj[] = new Object[0];

      // This resolves call(String, Object[]). The two temporaries only supply String.class and
      // Object[].class.
      tmpJsMethod = jsObjectClass.getMethod("call", new Class[] {
          tmpName.getClass(), tmpObj.getClass()
      });
      // getWindow is static, so it is invoked with a null target and the applet as its only
      // argument. Without the browser plug-in (no getWindow), a page that is itself a JSObject
      // and the applet's context takes the calls.
      tmpJsWindow = jsObjectClass.isInstance(applet.getAppletContext()) ? applet.getAppletContext() : jsObjectClass.getMethod("getWindow", new Class[] {
        new Applet().getClass()
      }).invoke(null, new Object[] {
        applet
      });
    } catch (Exception e) {
      // On any failure both references stay null, and every later callJavaScript returns false.
      e.printStackTrace();
    }

    jsMethod = tmpJsMethod;
    jsWindow = tmpJsWindow;

    if (GlobalSettings.getInstance().isDebug()) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Constructed JavaScriptNotifier: The applet's JSObject is " + (jsWindow != null ? String.valueOf(jsWindow.hashCode()) : "null"));
      }
    }
  }

  /**
   * This method runs the specified javaScript function with the specified arguments in the browser's context.
   * 
   * @param functionName
   *          specified javaScript function
   * @param arguments
   *          specified arguments
   * @exception Exception
   *              If an error occurs during the invocation of the specified method
   * @return true if the function was invoked within the waiting time.
   */
  private boolean callJavaScript(final String functionName, final Object[] arguments) throws Exception {
    // An empty function name means the event is switched off, so it is treated as "not invoked"
    // and no error is raised.
    if ("".equals(functionName)) {
      return false;
    }

    if (!enabled) {
      return false;
    }

    if (GlobalSettings.getInstance().isDebug()) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("JavaScriptNotifier.callJavaScriptEx(functionName =  " + functionName + ", aArguments = " + DebugUtil.toStringArray(arguments) + "), the JSObject is " + (jsWindow != null ? String.valueOf(jsWindow.hashCode()) : "null"));
      }
    }

    // No JavaScript bridge or no session yet: the call is skipped without error.
    if (jsMethod == null || jsWindow == null || session == null) {
      return false;
    }

    // These are one-element arrays because the anonymous Runnable can only capture final locals.
    // The worker thread writes its outcome into them.
    final Exception[] errors = new Exception[1];
    final boolean[] result = new boolean[] {
      false
    };

    Runnable r = new Runnable() {
      public void run() {
        try {
          jsMethod.invoke(jsWindow, new Object[] {
              functionName, arguments
          });
          result[0] = true;
        } catch (Exception ex) {
          errors[0] = ex;
        }
      }
    };
    // The call runs on a separate thread so that a stalled browser cannot block the caller for
    // more than the wait below.
    Thread th = new Thread(r, "JavaScriptInvoker");
    th.start();
    // Waits at most 10 seconds. If the call has not finished by then, the method returns false.
    th.join(10000L);

    // An exception raised on the worker thread is rethrown here, on the caller's thread.
    if (errors[0] != null)
      throw errors[0];

    return result[0];
  }

  /**
   * This method runs the specified javaScript function with the specified arguments in the browser's context.
   * 
   * @param functionName
   *          specified javaScript function
   * @param arguments
   *          specified arguments
   */
  private void callJavaScriptSafely(String functionName, Object[] arguments) {
    try {
      callJavaScript(functionName, arguments);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The stored session only enables forwarding. Every event still sends the id of the session it
   * was passed.
   */
  public void setSession(IGuiHostSession session) {
    this.session = session;
  }

  /**
   * session must not be null. getId() is called outside the try in callJavaScriptSafely, so a
   * NullPointerException reaches the caller. The same applies to every event method below.
   */
  public void hostConnectionStatusChanged(IGuiHostSession session, int connectionStatus) {
    callJavaScriptSafely(eventNames.hostConnectionStatusName(), new Object[] {
        session.getId(), new Integer(connectionStatus)
    });
  }

  public void sessionStarted(IGuiHostSession session) {
    callJavaScriptSafely(eventNames.sessionStartedName(), new Object[] {
      session.getId()
    });
  }

  public void sessionStopped(IGuiHostSession session) {
    callJavaScriptSafely(eventNames.sessionStoppedName(), new Object[] {
      session.getId()
    });
  }

  public void sessionPanelChanged(IGuiHostSession session) {
    callJavaScriptSafely(eventNames.sessionPanelChangedName(), new Object[] {
      session.getId()
    });
  }

  public void sessionStateChanged(IGuiHostSession session, boolean isLocked) {
    callJavaScriptSafely(eventNames.sessionStateChangedName(), new Object[] {
        session.getId(), Boolean.valueOf(isLocked)
    });
  }

  public void sessionScreenChanged(IGuiHostSession session, String screenName) {
    callJavaScriptSafely(eventNames.sessionScreenChangedName(), new Object[] {
        session.getId(), screenName
    });
  }

  public void sessionPanelFieldsChanged(IGuiHostSession session, List panelFields) {
    callJavaScriptSafely(eventNames.sessionPanelFieldsChangedName(), new Object[] {
        session.getId(), panelFields
    });
  }

  public void fieldCreated(IGuiHostSession session, String fieldName) {
    callJavaScriptSafely(eventNames.fieldCreatedName(), new Object[] {
        session.getId(), fieldName
    });
  }

  public void fieldDestroyed(IGuiHostSession session, String fieldName) {
    callJavaScriptSafely(eventNames.fieldDestroyedName(), new Object[] {
        session.getId(), fieldName
    });
  }

  public void fieldDisabled(IGuiHostSession session, String fieldName) {
    callJavaScriptSafely(eventNames.fieldDisabledName(), new Object[] {
        session.getId(), fieldName
    });
  }

  public void fieldEnabled(IGuiHostSession session, String fieldName) {
    callJavaScriptSafely(eventNames.fieldEnabledName(), new Object[] {
        session.getId(), fieldName
    });
  }

  public void command(IGuiHostSession session, String commandName) {
    callJavaScriptSafely(eventNames.commandName(), new Object[] {
        session.getId(), commandName
    });
  }

  public void popupOpening(IGuiHostSession session, String name) {
    callJavaScriptSafely(eventNames.popupOpeningName(), new Object[] {
        session.getId(), name
    });
  }

  public void popupClosing(IGuiHostSession session, String name) {
    callJavaScriptSafely(eventNames.popupClosingName(), new Object[] {
        session.getId(), name
    });
  }

  /**
   * This method runs the Javascript open function with the specified url and target.
   */
  public void openUrl(String url, String target) {
    // Calls the browser's window.open. Failures are only printed.
    callJavaScriptSafely("open", new Object[] {
        url, target
    });
  }

  /**
   * Same as openUrl, but reports whether the call was made and passes errors on to the caller.
   */
  public boolean openUrlChecked(String url, String target) throws Exception {
    // Returns false when nothing was invoked: notifier disabled, no bridge, no session, or the
    // 10-second timeout.
    return callJavaScript("open", new Object[] {
        url, target
    });
  }

  /**
   * Disable the notifier. It will not send anything.
   */
  public void disable() {
    // This is permanent. All later events and openUrl calls are dropped.
    enabled = false;
  }

}
