package com.fenbefen.client.gui;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.CreateSessionException;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.ois.Errors;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;
import com.fenbefen.client.gui.session.ClientDefaultSettings;
import com.fenbefen.client.gui.session.GuiSession.GuiHostSessionImpl;
import com.fenbefen.system.SystemProperties;

import java.applet.Applet;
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

/**
 * The GUI client. It runs either as an applet or as a standalone application
 * (see {@link #main(String[])}) and creates and starts host sessions.
 * All sessions are created through a single static {@link GuiConnector}.
 */

public class GuiClient extends JApplet
{
  /**
   * This is the singleton static object used to create new sessions.
   */
  private final static GuiConnector connector  = new GuiConnector();

  /**
   * Becomes <code>true</code> once init() has completed: it stays
   * <code>false</code> when invalid settings are detected or when no
   * ComponentFactory is available.
   */
  private boolean initialized = false;

  /**
   * Settings of the applet; applet parameters are used for names that
   * are not otherwise valid settings.
   */
  private AppletSettings settings = null;

  /**
   * This is the session event listener for this applet.
   */
  private JavaScriptNotifier scriptHandler = null;

  /**
   * This is the session run by the applet.
   */
  private IHostSession session = null;

  /**
   * Creates the client.
   */
  public GuiClient()
  {
    this(null);
  }

  /**
   * Creates the client; the code base of the given applet, if any, is
   * stored as the source URL.
   *
   * @param parent Calling applet.
   */
  public GuiClient(Applet parent)
  {
    if(parent != null) SystemProperties.setSourceUrl(parent.getCodeBase());
  }

 /**
  * {@inheritDoc}
  *
  * Reads the settings from the applet parameters and the document query,
  * installs the look and feel and, when enabled, adds a button to start
  * more sessions.
  */
  public void init()
  {
    SystemProperties.setSourceUrl(getCodeBase());
    // Keep popup menus from consuming the event that closes them
    UIManager.getDefaults().put("PopupMenu.consumeEventOnClose", Boolean.FALSE);

    // Parse parameters
    try
    {
      if(settings == null)
      {
        settings = new AppletSettings(this)
        {
          public boolean isValidSetting(String name)
          {
            return super.isValidSetting(name) ||
                   (GuiClient.this.getParameter(name) != null);
          }

          public String getStringSetting(String name)
          {
            if(super.isValidSetting(name)) return super.getStringSetting(name);
            else if(GuiClient.this.getParameter(name) != null)
              return GuiClient.this.getParameter(name);
            else return null;
          }
        };
      }

      if(getDocumentBase().getQuery() != null)
      {
        String[] pairs = getDocumentBase().getQuery().split("&");
        for(int i=0; i<pairs.length; i++)
        {
          String[] pair = pairs[i].split("=");
          if(pair.length == 2 && !isQueryProtectedSetting(pair[0]))
          {
            try{settings.setSettingValue(pair[0], pair[1]);}
            catch(InvalidSettingsException e){}
          }
        }
      }
    }
    catch(InvalidSettingsException e)
    {
      if(isGeneralLoggable(Level.SEVERE)) logGeneral(Level.SEVERE, e.getMessage());
      return;
    }

    // Wait for a pending browser refresh of this session
    Connector.waitTillBrowserRefresh(settings.getStringSetting("SessionId"));

    installLookAndFeel(!settings.getBooleanSetting("PanelThemesEnabled"));

    // Stop when no component factory is available
    if(ComponentFactory.getInstance() == null) return;

    initialized = true;

    // Store browser context for later use
      ComponentFactory.getInstance().setAppletContext(getAppletContext());

    // Setup components for starting other sessions, when enabled
    if(settings.getBooleanSetting("MultiSession") &&
       !settings.getBooleanSetting("BrowserEmbedded"))
    {
      JButton newSessionButton = new JButton(Messages.getString("LABEL.START_NEW_SESSION"));
      newSessionButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          GuiClient.this.startNewSession();
          try{Thread.sleep(100);}catch(InterruptedException ie){}
        }
      });
      getContentPane().setLayout(new FlowLayout());
      getContentPane().add(newSessionButton);
    }
  }

  /**
  * {@inheritDoc}
  *
  * Creates the JavaScript bridge and starts a session; with BrowserEmbedded
  * set, the session is first tried inside the applet's content pane.
  */
  public void start()
  {
    if(isGeneralLoggable(Level.FINE)) logGeneral(Level.FINE, "Applet.start");

    // Check that applet status is ok
    if(!initialized) return;

    // Create the applet event listener
    scriptHandler = new JavaScriptNotifier(this,
    new JavaScriptNotifier.EventNames()
    {
      public String commandName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnCommand");}
      public String fieldCreatedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnFieldCreated");}
      public String fieldDestroyedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnFieldDestroyed");}
      public String fieldDisabledName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnFieldDisabled");}
      public String fieldEnabledName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnFieldEnabled");}
      public String hostConnectionStatusName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnHostConnectionStatusChanged");}
      public String popupOpeningName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnPopupOpening");}
      public String popupClosingName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnPopupClosing");}
      public String sessionPanelChangedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnSessionPanelChanged");}
      public String sessionPanelFieldsChangedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnSessionPanelFieldsChanged");}
      public String sessionScreenChangedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnSessionScreenChanged");}
      public String sessionStartedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnSessionStarted");}
      public String sessionStateChangedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnSessionStateChanged");}
      public String sessionStoppedName()
      {return GuiClient.this.settings.getStringSetting("JScriptActionOnSessionStopped");}
    });
    ComponentFactory.getInstance().setScriptNotifier(scriptHandler);

    // Start a new session
    // In the BrowserEmbedded case the session uses the content pane
    // as its parent container.
    if(settings.getBooleanSetting("BrowserEmbedded"))
    {
      try
      {
        session = createGuiSessionFromSettings(
            settings, getContentPane(), findParentFrame());
        startSession(session);
        return;
      }
      catch(InvalidSettingsException ise){}
      catch(CreateSessionException cse)
      {logGeneral(Level.SEVERE, cse.getMessage());}
    }

    startNewSession();
  }

  /**
   * {@inheritDoc}
   *
   * Disables the JavaScript bridge and stops the running session.
   */
  public void stop()
  {
    // Remove the applet event listener
    if(scriptHandler != null) scriptHandler.disable();
    if(session != null && session.isRunning()) session.stopSession();
  }

  /**
   * Gives the focus to the current session, when it is a GUI session.
   */
  public void focus()
  {
    if (session instanceof IGuiHostSession)
      ((IGuiHostSession)session).focus();
  }

  /**
   * Moves the focus to the last active field of the current session,
   * when it is a GUI session.
   */
  public void setLastActiveFieldFocus()
  {
    if (session instanceof IGuiHostSession)
      ((IGuiHostSession)session).setLastActiveFieldFocus();
  }

  //------------------------------------------------------
  //                   Public methods
  //------------------------------------------------------

 /**
  * {@inheritDoc}
  */
  public String getAppletInfo()
  {
    return(JTalkSession.getSystemInfo());
  }

  //------------------------------------------------------
  //                     Main method
  //------------------------------------------------------
  public static void main(String[] args)
  {
    JTalkSession.setDebug(true);

    // Keep popup menus from consuming the event that closes them
    UIManager.getDefaults().put("PopupMenu.consumeEventOnClose", Boolean.FALSE);

    if(args.length == 1 && args[0].length() > 1 && args[0].substring(1).matches("help(:html|:jnlp)?"))
    {
      if("help".equals(args[0].substring(1)))
      {
        System.out.println(Messages.getString("ERROR.USAGE"));
        System.out.println();
        System.out.println(Messages.getString("ERROR.OPTIONS"));
        new CommandLineSettings().printSettingsHelp();
      }
      else if("help:html".equals(args[0].substring(1)))
      {
        (new ClientDefaultSettings())
            .printSettingsAsHtmlPage("LegaSuite GUI Client Options");
      }
      else if("help:jnlp".equals(args[0].substring(1)))
      {
        new CommandLineSettings().printArgumentComments();
      }

      logGeneral(Level.FINE, "Calling System.exit(0)");
      System.exit(0);
    }

    // Parse settings
    CommandLineSettings settings = null;
    try
    {
      settings = new CommandLineSettings(args);
    }
    catch(InvalidSettingsException ise)
    {
      if(isGeneralLoggable(Level.SEVERE))
        logGeneral(Level.SEVERE, Messages.getString("ERROR.ERROR") + ": " + ise.getMessage()+"\n"+
                                 Messages.getString("ERROR.USAGE"));
      logGeneral(Level.FINE, "Calling System.exit(1)");
      System.exit(1);
    }

    installLookAndFeel(!settings.getBooleanSetting("PanelThemesEnabled"));

    // Stop when no component factory is available
    if(ComponentFactory.getInstance() == null)
    {
      logGeneral(Level.FINE, "Calling System.exit(2)");
      System.exit(2);
    }

    // Start the session
    GuiClient app = new GuiClient();
    app.session = null;
    try
    {
      app.session = app.createGuiSessionFromSettings(settings, null, null);
    }
    catch(InvalidSettingsException ise){}
    catch(CreateSessionException cse)
    {logGeneral(Level.SEVERE, cse.getMessage());}
    if(app.session == null)
    {
      if(isGeneralLoggable(Level.SEVERE)) logGeneral(Level.SEVERE, "Could not create a session...");
      logGeneral(Level.FINE, "Calling System.exit(4)");
      System.exit(4);
    }
    startSession(app.session);
  }

  // Session creation
  //++++++++++++++++++++
  /**
   * Creates a new session without starting it.
   */
  public IGuiHostSession createSession(String serverAddress, int serverPort, Properties settings)
      throws InvalidSettingsException, CreateSessionException
  {return createGuiSession(serverAddress, serverPort, settings, null, null);}

  /**
   * Creates a new session without starting it, hosted in the given container.
   */
  public IGuiHostSession createSession(String serverAddress, int serverPort, Properties settings, Object container)
      throws InvalidSettingsException, CreateSessionException
  {return createGuiSession(serverAddress, serverPort, settings, container, null);}

  /**
   * Creates a new session without starting it, on the host of the code base.
   */
  public IGuiHostSession createSession(int serverPort, Properties settings)
      throws InvalidSettingsException, CreateSessionException
  {return createGuiSession(null, serverPort, settings, null, null);}

  /**
   * Creates a new session without starting it.
   *
   * @param serverAddress Server host name or address.
   * @param serverPort    Server port.
   * @param settings      Client settings, or null for the defaults.
   * @param container     Object hosting the session, or null.
   * @param panelObject   Reference panel object of the session.
   *
   * @return The new session.
   */
  public IGuiHostSession createSession(String serverAddress, int serverPort, Properties settings, Object container, Object panelObject)
      throws InvalidSettingsException, CreateSessionException
  {return createGuiSession(serverAddress, serverPort, settings, container, panelObject);}

  /**
   * Creates a new session without starting it, on the host of the code base,
   * hosted in the given container.
   *
   * @param serverPort  Server port.
   * @param settings    Client settings, or null for the defaults.
   * @param container   Object hosting the session, or null.
   *
   * @return The new session.
   */
  public IGuiHostSession createSession(int serverPort, Properties settings, Object container)
      throws InvalidSettingsException, CreateSessionException
  {return createGuiSession(null, serverPort, settings, container, null);}

  //+++++++++++++++++
  // Getting session IDs
  //+++++++++++++++++++++++++++++++
 /**
  * Returns the id of the running session with the given index.
  *
  * @param sessionNum Zero-based index of the session.
  * @return Session id.
  */
  public String getRunningSessionId(int sessionNum)
  {return Connector.getRunningSessionId(sessionNum);}


  //+++++++++++++++++++
  // Script execution
  //+++++++++++++++++++
  /**
   * Runs a script command in the given running session, then waits on it
   * with the given value.
   */
  public void callScript(String sessId, String command, int options)
  {
    IHostSession hs;

    if(command != null && command.length() >= 1)
    {
      hs = Connector.getSession(sessId);
      if(hs != null)
      {
        if(hs.isRunning())
        {
          hs.scriptCall(command);
          hs.waitII(options);
        }
      }
    }
  }

 /**
  * Sets a global script variable of the given running session.
  */
  public void setVariable(String sessId, String name, String val)
  {
    IHostSession hs = Connector.getSession(sessId);
    if(hs != null && hs.isRunning()) hs.scriptGlobalSet(name, val);
  }

 /**
  * Returns a global script variable of the given running session, or an
  * empty string when the session is not running.
  */
  public String getVariable(String sessId, String name)
  {
    IHostSession hs = Connector.getSession(sessId);
    if(hs != null && hs.isRunning()) return (String)hs.scriptGlobalGet(name);
    else return "";
  }

 /**
  * Prints a string to System.err.
  */
  public void systemErrPrintln(String message)
  {System.err.println(message);}

 /**
  * Prints a string to System.err.
  */
  public void printToSTDERR(String message)
  {systemErrPrintln(message);}

  //-----------------------------------------------------
  //             Package and private methods
  //-----------------------------------------------------
  private static boolean isGeneralLoggable(Level level)
  {return Log.isLoggable(Log.GENERAL, level);}

  private static void logGeneral(Level level, String message)
  {Log.message(Log.GENERAL, level, message);}

  private static boolean isQueryProtectedSetting(String name)
  {
    String lower = name.toLowerCase(Locale.ENGLISH);
    return "server".equals(lower) || "port".equals(lower) || lower.startsWith("jscriptaction");
  }

  /*
   * Creates and starts a new session from the applet settings.
   */
  private void startNewSession()
  {
    try
    {
      session = createGuiSessionFromSettings(
          settings,
          null,
          findParentFrame());
      startSession(session);
    }
    catch(InvalidSettingsException ise)
    {logGeneral(Level.SEVERE, ise.getMessage());}
    catch(CreateSessionException cse)
    {logGeneral(Level.SEVERE, cse.getMessage());}
  }

  /**
   * Starts a session and logs a failure.
   *
   * @param session The session to start.
   * @return <code>true</code> when the session started.
   */

  private static boolean startSession(IHostSession session)
  {
    int outcome = session.startSession();
    if(outcome == 0) return true;
    else
    {
      if(isGeneralLoggable(Level.SEVERE))
        logGeneral(Level.SEVERE, "Could not start session: '"+Errors.getErrorText(outcome)+"'");
      return(false);
    }
  }

  /**
  * Creates a new session without starting it.
  *
  * @param serverAddress Server host name or address; when null, the host of
  *                      the source URL is used, if any.
  * @param serverPort Server port.
  * @param settingsByProperties Client settings, or null for the defaults.
  * @param container Object to use in order to host the session.
  * @param panelObject Object that is the reference panel for the session.
  *
  * @return The new session.
  */
  private IGuiHostSession createGuiSession(String serverAddress, int serverPort, Properties settingsByProperties, Object container, Object panelObject)
  throws InvalidSettingsException, CreateSessionException
  {
    if(serverAddress == null && SystemProperties.getSourceUrl() != null)
      serverAddress = SystemProperties.getSourceUrl().getHost();

    IGuiHostSession sess = (IGuiHostSession)connector.createSessionInternal(serverAddress, serverPort, (settingsByProperties == null)?
            new ClientDefaultSettings():
            new PropertiesSettings(settingsByProperties));

    // Set the container, if specified
    ((GuiHostSessionImpl)sess).setContainer((container == null)?null:ComponentFactory.getInstance().createIContainerAdapter(container));

    // Set the reference panel for the session
    ((GuiHostSessionImpl)sess).setPanelObject(panelObject);

    ((GuiHostSessionImpl)sess).setSessionListener(scriptHandler);

    return(sess);
  }

  /*
   * Creates a new session, without starting it, from the given settings;
   * an empty "Server" setting is replaced by the host of the source URL.
   *
   * @param settings settings to use for the session creation
   * @param container container parent graphical object, if any
   * @param panelObject the reference panel object for the session
   */
  private IGuiHostSession createGuiSessionFromSettings(
      Settings settings,
      Object container,
      Object panelObject)
  throws InvalidSettingsException, CreateSessionException
  {
    String server = settings.getStringSetting("Server");
    if("".equals(server) && SystemProperties.getSourceUrl() != null)
      server = SystemProperties.getSourceUrl().getHost();

    IGuiHostSession session = (IGuiHostSession)connector.createSessionInternal(
                                server,
                                settings.getIntegerSetting("Port"),
                                settings);

    ((GuiHostSessionImpl)session).setContainer((container == null)?null:ComponentFactory.getInstance().createIContainerAdapter(container));
    ((GuiHostSessionImpl)session).setPanelObject(panelObject);
    ((GuiHostSessionImpl)session).setSessionListener(scriptHandler);
    return session;
  }

  /**
   * Installs the system look and feel; with classic theme enabled,
   * "swing.noxp" is set first.
   */
  private static void installLookAndFeel(boolean enableClassicTheme)
  {
    if(enableClassicTheme) System.setProperty("swing.noxp", "true");

    String lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
    if(isGeneralLoggable(Level.CONFIG))
      logGeneral(Level.CONFIG, "Trying to install look-and-feel: "+lookAndFeelClassName);
    try
    {
      UIManager.setLookAndFeel(lookAndFeelClassName);
      if(isGeneralLoggable(Level.CONFIG))
        logGeneral(Level.CONFIG, "Installed look-and-feel: "+lookAndFeelClassName);
    }
    catch(ClassNotFoundException cnfe)
    {
      if(isGeneralLoggable(Level.WARNING))
        logGeneral(Level.WARNING, "Cannot install look and feel '"+lookAndFeelClassName+"': class not found.");
    }
    catch(InstantiationException ie)
    {
      if(isGeneralLoggable(Level.WARNING))
        logGeneral(Level.WARNING, "Cannot install look and feel '"+lookAndFeelClassName+"': class cannot be instantiated.");
    }
    catch(IllegalAccessException iae)
    {
      if(isGeneralLoggable(Level.WARNING))
        logGeneral(Level.WARNING, "Warning: cannot install look and feel '"+lookAndFeelClassName+"': no permission.");
    }
    catch(UnsupportedLookAndFeelException ulfe)
    {
      if(isGeneralLoggable(Level.WARNING))
        logGeneral(Level.WARNING, "cannot install look and feel '"+lookAndFeelClassName+"': unsupported look-and-feel.");
    }
  }

  /*
   * Goes up the parent chain of the applet and returns the first Frame,
   * or null when there is none.
   */
  private Frame findParentFrame()
  {
    Container parent;
    for(parent=this; !(parent instanceof Frame) && parent!=null; parent=parent.getParent())
    {
    }
    return (Frame)parent;
  }


}
