package com.fenbefen.client.gui;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.CreateSessionException;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.AbstractSettings;
import com.fenbefen.client.core.settings.ClientInfo;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;
import com.fenbefen.client.gui.session.DefaultSettings;
import com.fenbefen.client.gui.session.GuiSession;
import com.fenbefen.system.SystemContext;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class GuiClient extends JApplet
{
    private static final GuiConnector connector = new GuiConnector();
    
    /**
     * This property, if enumerated in UIManager, indicates the initialization 
     * of related specific components has been completed.
     */
    public static final String INITIALIZED_KEY = "com.fenbefen.client.gui.comp.swing.SwingComponentFactory.initialized";
    
    private boolean initialized = false;
    private AppletSettings settings = null;
    private JavaScriptNotifier scriptHandler = null;
    private IHostSession session = null;
    
    public GuiClient()
    {
        this(null);
    }
    
    public GuiClient(Applet ant)
    {
        if (ant != null) {
            SystemContext.setCodeBase(ant.getCodeBase());
        }
        GlobalSettings.getInstance().setType(GlobalSettings.ClientType.GUI);
    }

    public void init()
    {
        if (GlobalSettings.getInstance().isDebug()) {
            logMessage(Level.INFO, "DEBUG ENABLED");
        }
        SystemContext.setCodeBase(getCodeBase());
        UIManager.getDefaults().put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
        try {
            if (settings == null) {
               settings = new AppletSettings(this) {
                    public boolean isValidSetting(String name)
                    {
                        return super.isValidSetting(name) || (GuiClient.this.getParameter(name) != null);
                    }
                    public String getStringSetting(String name)
                    {
                        if (super.isValidSetting(name)) 
                            return super.getStringSetting(name); 
                        else if (GuiClient.this.getParameter(name) != null) 
                            return GuiClient.this.getParameter(name); 
                        else 
                            return null;
                    }
                };
            }
            // Settings given in the document URL query, other than connection and script callback ones, override the configured ones
            if (getDocumentBase().getQuery() != null) {
                String[] opts = getDocumentBase().getQuery().split("&");
                String[] keyVal;
                for (int i = 0; i < opts.length; i++) {
                    keyVal = opts[i].split("=");
                    if (keyVal.length == 2 && !isQueryProtectedSetting(keyVal[0])) {
                        try {
                            settings.setSettingValue(keyVal[0], keyVal[1]);
                        } catch (InvalidSettingsException e) { 
                            // nothing
                        }
                    }
                }
            }
        } catch (final InvalidSettingsException e){
            if (isLogEnabled(Level.SEVERE)) {
                logMessage(Level.SEVERE, e.getMessage());
            }
            return;
        }
        Connector.waitTillBrowserRefresh(settings.getStringSetting("SessionId"));
        
        installLookAndFeel(!settings.getBooleanSetting("PanelThemesEnabled"));
        applyLookSettings(settings);
        if (ComponentFactory.getInstance() == null) { // component factory was not initialized
            return;
        }
        GlobalSettings.getInstance().setDebug(settings.getBooleanSetting("DebugMode"));
        initialized = true;
        ComponentFactory.getInstance().setAppletContext(getAppletContext());
        if (settings.getBooleanSetting("MultiSession") && !settings.getBooleanSetting("BrowserEmbedded")) {
            JButton startSessionButton = new JButton(Messages.getString("LABEL.START_NEW_SESSION"));
            startSessionButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    startDefaultSession();
                    try {Thread.sleep(100);} catch (InterruptedException e1) {/*nothing*/}
                }
            });
            getContentPane().setLayout(new FlowLayout());
            getContentPane().add(startSessionButton);
        }
    }

    public void start()
    {
        if (isLogEnabled(Level.FINE)) logMessage(Level.FINE, "Applet.start");
        if (!initialized) {
            return;
        }
        scriptHandler = new JavaScriptNotifier(this, new JavaScriptNotifier.EventNames() {
            @Override public String commandName()             { return settings.getStringSetting("JScriptActionOnCommand"); }
            @Override public String fieldCreatedName()        { return settings.getStringSetting("JScriptActionOnFieldCreated"); }
            @Override public String fieldDestroyedName()      { return settings.getStringSetting("JScriptActionOnFieldDestroyed"); }
            @Override public String fieldDisabledName()       { return settings.getStringSetting("JScriptActionOnFieldDisabled"); }
            @Override public String fieldEnabledName()        { return settings.getStringSetting("JScriptActionOnFieldEnabled"); }
            @Override public String hostConnectionStatusName() { return settings.getStringSetting("JScriptActionOnHostConnectionStatusChanged"); }
            @Override public String popupOpeningName()        { return settings.getStringSetting("JScriptActionOnPopupOpening"); }
            @Override public String popupClosingName()        { return settings.getStringSetting("JScriptActionOnPopupClosing"); }
            @Override public String sessionPanelChangedName() { return settings.getStringSetting("JScriptActionOnSessionPanelChanged"); }
            @Override public String sessionPanelFieldsChangedName() { return settings.getStringSetting("JScriptActionOnSessionPanelFieldsChanged"); }
            @Override public String sessionScreenChangedName() { return settings.getStringSetting("JScriptActionOnSessionScreenChanged"); }
            @Override public String sessionStartedName()      { return settings.getStringSetting("JScriptActionOnSessionStarted"); }
            @Override public String sessionStateChangedName() { return settings.getStringSetting("JScriptActionOnSessionStateChanged"); }
            @Override public String sessionStoppedName()      { return settings.getStringSetting("JScriptActionOnSessionStopped"); }
        });
        if (settings.getBooleanSetting("BrowserEmbedded"))
            // starting a session embended in a browser
            try {
                session = openSessionFromSettings(settings, getContentPane(), findParentFrame());
                startHostSession(session);
                return;
            } catch (InvalidSettingsException e) {
                // nothing
            } catch (CreateSessionException e) {
                logMessage(Level.SEVERE, e.getMessage());
            }
        startDefaultSession();
    }

    public void stop()
    {
        if (scriptHandler != null)
            scriptHandler.disable();
        if (session != null && session.isRunning())
            session.stopSession();
    }

    /**
     * Focuses the current session
     */
    public void focus() 
    {
        if (session instanceof IGuiHostSession)
            ((IGuiHostSession) session).focus();
    }

    /**
     * Sets focus the last active field on the current screen
     */
    public void setLastActiveFieldFocus() 
    {
        if (session instanceof IGuiHostSession)
            ((IGuiHostSession) session).setLastActiveFieldFocus();
    }

    public String getAppletInfo()
    {
        return ClientInfo.describeSystemDefault();
    }

    /**
     * Run the application like a standalone program.
     * This implies the most simple execution without connection to a browser.
     * @note This is a starting point for the Java-based GUI client.
     */
    public static void main(String[] args)
    {
        if (GlobalSettings.getInstance().isDebug() && isLogEnabled(Level.INFO))
            logMessage(Level.INFO, "DEBUG ENABLED");
        ClientInfo.setDebugMode(true);
        System.setProperty("awt.useSystemAAFontSettings", "lcd");
        System.setProperty("swing.aatext", "true");
        UIManager.getDefaults().put("PopupMenu.consumeEventOnClose", Boolean.FALSE);

        if (args.length == 1 && args[0].length() > 1) {
            if ("help".equals(args[0].substring(1))) {
                System.out.println(Messages.getString("ERROR.USAGE"));
                System.out.println();
                System.out.println(Messages.getString("ERROR.OPTIONS"));//$NON-NLS-1$
                new CommandLineSettings().printUsage();
            }
            else if ("help:html".equals(args[0].substring(1))) {
                new DefaultSettings().printSettingsAsHtmlPage("LegaSuite GUI Client Options");
            }
            else if ("help:jnlp".equals(args[0].substring(1))) {
                new CommandLineSettings().printArgumentComments();
            }
            logMessage(Level.FINE, "Calling System.exit(0)");
            System.exit(0);
        }

        CommandLineSettings settings = null;
        try {
            settings = new CommandLineSettings(args);
        }
        catch (InvalidSettingsException e) {
            if (isLogEnabled(Level.SEVERE))
                logMessage(Level.SEVERE,
                    Messages.getString("ERROR.ERROR") + ": " + e.getMessage() + '\n' + Messages.getString("ERROR.USAGE"));//$NON-NLS-1$//$NON-NLS-2$
            logMessage(Level.FINE, "Calling System.exit(1)");
            System.exit(1);
        }

        installLookAndFeel(!settings.getBooleanSetting("PanelThemesEnabled"));
        applyLookSettings(settings);
        if (ComponentFactory.getInstance() == null) { // component factory was not initialized
            logMessage(Level.FINE, "Calling System.exit(2)");
            System.exit(2);
        }
        GuiClient client = new GuiClient(); // try to create simple session from command line parameters
        client.session = null;
        try {
            client.session = client.openSessionFromSettings(settings, null, null);
        } catch (InvalidSettingsException e) {
          // nothing
        } catch (CreateSessionException e) {
            logMessage(Level.SEVERE, e.getMessage());
        }
        if (client.session == null) {
            if (isLogEnabled(Level.SEVERE))
                logMessage(Level.SEVERE, "Could not create a session...");
            logMessage(Level.FINE, "Calling System.exit(4)");
            System.exit(4);
        }
        startHostSession(client.session);
    }

    private static void applyLookSettings(AbstractSettings settings)
    {
        applyCaretWidth(settings);
        applyCaretColor(settings);
    }

    /**
     * Gets the caret color from the configuration property in the given settings 
     * and sets the caret color in the "Seagull.CaretColor" UIManager property.
     * 
     * @param settings the settings accessor
     */
    private static void applyCaretColor(AbstractSettings settings)
    {
        String lineColor = null;
        if (settings.isValidSetting("CaretColor"))
            lineColor = settings.getStringSetting("CaretColor").toLowerCase(Locale.ENGLISH); // $NON-NLS-1$
        if (lineColor != null && lineColor.length() > 0) {
            try {
                UIManager.put("Seagull.CaretColor", (Color) Class.forName("java.awt.Color").getField(lineColor).get(null));
            } catch (Exception e) { // did not succeeded. try decoding hex format string
                try {
                    UIManager.put("Seagull.CaretColor", Color.decode(lineColor));
                } catch (NumberFormatException e2) {/*nothing*/}
            }
        }
    }

    /**
     * Gets the caret width from the configuration property in the given settings 
     * and sets the caret width in the "Seagull.CaretWidth" UIManager property.
     * 
     * @param settings the settings accessor
     */
    private static void applyCaretWidth(AbstractSettings settings)
    {
        String width = null;
        if (settings.isValidSetting("CaretWidth")) //NON-NLS
            width = settings.getStringSetting("CaretWidth"); // $NON-NLS-1$
        if (width != null && width.length() > 0) {
            try {
                UIManager.put("Seagull.CaretWidth", Integer.valueOf(width));
            } catch (NumberFormatException e) {/*nothing*/}
        }
    }
    
    /**
     * Creates a new session to the specified system using specified settings 
     * and returns the returns the interface to control this session.
     * @param system Name of the system connected to. Set to <code>null</code> 
     *               to connect to the system by default.
     * @param port Port number to connect to.
     * @param properties session properties
     * @return IGuiHostSession interface to use to control the session
     * @throws InvalidSettingsException if the settings are invalid
     * @throws CreateSessionException if a session cannot be created
     */
    public IGuiHostSession createSession(String system, int port, Properties properties)
        throws InvalidSettingsException, CreateSessionException
    {
        return openSession(system, port, properties, null, null);
    }
        
    /**
     * Creates a new session to the specified system using specified settings 
     * and returns the returns the interface to control this session.
     * @param system   Name of the system connected to. Set to <code>null</code> 
     *                 to connect to the system by default.
     * @param port     Port number to connect to.
     * @param properties session properties
     * @param container Container to place the session user interface into. 
     *                  The type of this parameter depends on implementation of 
     *                  ComponentFactory, which you use. E.g. if you use Swing-based 
     *                  interface, it can be <code>java.awt.Container</code>, which you 
     *                  can obtain from <code>javax.swing.JFrame</code> or
     *                  <code>javax.swing.JDialog</code> or <code>javax.swing.JApplet</code> by 
     *                  calling <code>getContentPane()</code> on them.
     *                  Set to <code>null</code> to simply not place the user interface anywhere.
     * @return IGuiHostSession interface to use to control the session
     * @throws InvalidSettingsException if the settings are invalid
     * @throws CreateSessionException if a session cannot be created
     */
    public IGuiHostSession createSession(String system, int port, Properties properties, Object container)
        throws InvalidSettingsException, CreateSessionException
    {
        return openSession(system, port, properties, container, null);
    }

    /**
     * Creates a new session to the default system using specified settings 
     * and returns the returns the interface to control this session.
     * @param port Port number to connect to.
     * @param properties session properties
     * @return IGuiHostSession interface to use to control the session
     * @throws InvalidSettingsException if the settings are invalid
     * @throws CreateSessionException if a session cannot be created
     */
    public IGuiHostSession createSession(int port, Properties properties)
        throws InvalidSettingsException, CreateSessionException
    {
        return openSession(null, port, properties, null, null);
    }
        
    /**
     * Creates a new session to the specified system using specified settings 
     * and returns the returns the interface to control this session.
     * @param system   Name of the system connected to. Set to <code>null</code> 
     *                 to connect to the system by default.
     * @param port     Port number to connect to.
     * @param properties session properties
     * @param container Container to place the session user interface into. 
     *                  The type of this parameter depends on implementation of 
     *                  ComponentFactory, which you use. E.g. if you use Swing-based 
     *                  interface, it can be <code>java.awt.Container</code>, which you 
     *                  can obtain from <code>javax.swing.JFrame</code> or
     *                  <code>javax.swing.JDialog</code> or <code>javax.swing.JApplet</code> by 
     *                  calling <code>getContentPane()</code> on them.
     *                  Set to <code>null</code> to simply not place the user interface anywhere.
     * @param callbackObject An object to be used in callback interfaces of the session
     * @return IGuiHostSession interface to use to control the session
     * @throws InvalidSettingsException if the settings are invalid
     * @throws CreateSessionException if a session cannot be created
     */
    public IGuiHostSession createSession(String system, int port, Properties properties, Object container, Object callbackObject)
        throws InvalidSettingsException, CreateSessionException
    {
        return openSession(system, port, properties, container, callbackObject);
    }

    /**
     * Creates a new session to the default system using specified settings 
     * and returns the returns the interface to control this session.
     * @param port Port number to connect to.
     * @param properties session properties
     * @param container Container to place the session user interface into. 
     *                  The type of this parameter depends on implementation of 
     *                  ComponentFactory, which you use. E.g. if you use Swing-based 
     *                  interface, it can be <code>java.awt.Container</code>, which you 
     *                  can obtain from <code>javax.swing.JFrame</code> or
     *                  <code>javax.swing.JDialog</code> or <code>javax.swing.JApplet</code> by 
     *                  calling <code>getContentPane()</code> on them.
     *                  Set to <code>null</code> to simply not place the user interface anywhere.
     * @return IGuiHostSession interface to use to control the session
     * @throws InvalidSettingsException if the settings are invalid
     * @throws CreateSessionException if a session cannot be created
     */
    public IGuiHostSession createSession(int port, Properties properties, Object container)
        throws InvalidSettingsException, CreateSessionException
    {
        return openSession(null, port, properties, container, null);
    }

    private IGuiHostSession openSession(String system, int port, Properties properties, Object container, Object callbackObject)
        throws InvalidSettingsException, CreateSessionException
    {
        String serverType = system;
        if (system == null && SystemContext.getServerInfo() != null)
            serverType = SystemContext.getServerInfo().getHost();
        IGuiHostSession session = (IGuiHostSession)connector.createSessionInternal(
                serverType, port, properties == null ? new DefaultSettings() : new PropertiesSettings(properties));
        ((GuiSession.GuiHostSessionImpl)session).setContainerAdapter(
                container == null ? null :
                ComponentFactory.getInstance().createIContainerAdapter(container));
        ((GuiSession.GuiHostSessionImpl)session).setCallbackObject(callbackObject);
        ((GuiSession.GuiHostSessionImpl)session).setScriptNotifier(scriptHandler);
        return session;
    }
    
    /**
     * Creates a session for the server and port given in the settings.
     * An empty server falls back to the host of the server info.
     * @param container Container to place the session user interface into. 
     *                  The type of this parameter depends on implementation of 
     *                  ComponentFactory, which you use. E.g. if you use Swing-based 
     *                  interface, it can be <code>java.awt.Container</code>, which you 
     *                  can obtain from <code>javax.swing.JFrame</code> or
     *                  <code>javax.swing.JDialog</code> or <code>javax.swing.JApplet</code> by 
     *                  calling <code>getContentPane()</code> on them.
     *                  Set to <code>null</code> to simply not place the user interface anywhere.
     * @param callbackObject An object to be used in callback interfaces of the session
     * @throws InvalidSettingsException if the settings are invalid
     * @throws CreateSessionException if a session cannot be created
     */
    private IGuiHostSession openSessionFromSettings(SettingsAccessor settings, Object container, Object callbackObject)
        throws InvalidSettingsException, CreateSessionException
    {
        String server = settings.getStringSetting("Server");
        if ("".equals(server) && SystemContext.getServerInfo() != null)
            server = SystemContext.getServerInfo().getHost();
        IGuiHostSession session = (IGuiHostSession)connector.createSessionInternal(
                                        server, settings.getIntegerSetting("Port"), settings);
        ((GuiSession.GuiHostSessionImpl)session).setContainerAdapter(
                container == null ? null :
                ComponentFactory.getInstance().createIContainerAdapter(container));
        ((GuiSession.GuiHostSessionImpl)session).setCallbackObject(callbackObject);
        ((GuiSession.GuiHostSessionImpl)session).setScriptNotifier(scriptHandler);
        return session;
    }

    /**
     * Creates and starts a session from the applet settings without a container.
     */
    private void startDefaultSession()
    {
        try {
            session = openSessionFromSettings(settings, null, findParentFrame());
            startHostSession(session);
        } catch (InvalidSettingsException e) {
            // nothing
        } catch (CreateSessionException e) {
            logMessage(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Starts the given host session.
     * This method should be called after successful session creation.
     * @param session    Host session to open
     * @return Whether session is open successfully
     */
    private static boolean startHostSession(IHostSession session)
    {
        int retCode;
        if ((retCode = session.startSession()) != 0) {
            if (isLogEnabled(Level.SEVERE))
                logMessage(Level.SEVERE, "Could not start session: '" + Errors.getErrorText(retCode) + "'");//$NON-NLS-1$//$NON-NLS-2$
            return false;
        }
        return true;
    }

    private static void installLookAndFeel(boolean replaceWinXPThemes)
    {
        if (replaceWinXPThemes)
            System.setProperty("swing.noxp", "true");
        String lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
        if (isLogEnabled(Level.CONFIG)) {
            logMessage(Level.CONFIG, "Trying to install look-and-feel: " + lookAndFeelClassName);//$NON-NLS-1$
        }
        try {
            UIManager.setLookAndFeel(lookAndFeelClassName);
            // if system L&F is MacOS / Aqua -- switch to default Java's grey-blue L&F.
            if ("Aqua".equals(UIManager.getLookAndFeel().getID()) && replaceWinXPThemes)
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            UIManager.put(GuiClient.INITIALIZED_KEY, Boolean.FALSE);
            if (isLogEnabled(Level.CONFIG))
                logMessage(Level.CONFIG, "Installed look-and-feel: " + lookAndFeelClassName);//$NON-NLS-1$
        }
        catch (ClassNotFoundException e) {
            if (isLogEnabled(Level.WARNING))
                logMessage(Level.WARNING, "Cannot install look and feel '" + lookAndFeelClassName + "': class not found.");//$NON-NLS-1$
        }
        catch (InstantiationException e) {
            if (isLogEnabled(Level.WARNING))
                logMessage(Level.WARNING, "Cannot install look and feel '" + lookAndFeelClassName + "': class cannot be instantiated.");//$NON-NLS-1$
        }
        catch (IllegalAccessException e) {
            if (isLogEnabled(Level.WARNING))
                logMessage(Level.WARNING, "Warning: cannot install look and feel '" + lookAndFeelClassName + "': no permission.");//$NON-NLS-1$
        }
        catch (UnsupportedLookAndFeelException e) {
            if (isLogEnabled(Level.WARNING))
                logMessage(Level.WARNING, "cannot install look and feel '" + lookAndFeelClassName + "': unsupported look-and-feel.");//$NON-NLS-1$
        }
    }

    private static boolean isQueryProtectedSetting(String name)
    {
        String lower = name.toLowerCase(Locale.ENGLISH);
        return "server".equals(lower) || "port".equals(lower) || lower.startsWith("jscriptaction");
    }

    private static boolean isLogEnabled(Level level)
    {
        return Log.isLoggable("com.fenbefen.client.gui.GuiClient.GENERAL", level);//$NON-NLS-1$
    }
    
    private static void logMessage(Level level, String msg)
    {
        Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", level, msg);//$NON-NLS-1$
    }

    /**
     * Finds the frame containing this applet, or null if there is none.
     */
    private Frame findParentFrame()
    {
        Container frame = this;
        while (!(frame instanceof Frame)) {
            frame = frame.getParent();
            if (frame == null) break;
        }
        return (Frame)frame;
    }
    
    /**
     * Returns the id of a running session.
     * @param sessionIndex the session index
     * @return The running session id
     */
    public String getRunningSessionId(int sessionIndex) 
    {
        return Connector.getRunningSessionId(sessionIndex);
    }

    /**
     * Calls a script in the given session and then waits.
     * @param sessionId The script session id
     * @param script    Script source 
     * @param timeout   Timeout
     */
    public void callScript(String sessionId, String script, int timeout)
    {
        if (script == null || script.length() < 1)
            return;
        IHostSession sess = Connector.getSession(sessionId);
        if (sess != null && sess.isRunning()) {
            sess.scriptCall(script);
            sess.waitII(timeout);
        }
    }

    /**
     * Sets a script global variable in the given session.
     * @param sessionId  The script session id
     * @param varName    The variable name
     * @param varValue   The variable value to set
     */
    public void setVariable(String sessionId, String varName, String varValue)
    {
        IHostSession session = Connector.getSession(sessionId);
        if (session != null && session.isRunning())
            session.scriptGlobalSet(varName, varValue);
    }

    /**
     * Queries a script global variable in the given session.
     */
    public String getVariable(String sessionId, String varName)
    {
        IHostSession session = Connector.getSession(sessionId);
        if (session != null && session.isRunning())
            return (String)session.scriptGlobalGet(varName);
        else
            return "";
    }

    /**
     * Prints message to standard error output.
     * @param msg Message
     */
    public void systemErrPrintln(String msg)
    {
        System.err.println(msg);
    }
    
    public void printToSTDERR(String msg)
    {
        systemErrPrintln(msg);
    }
}
